/*
 * Two résumé language variants: Chinese and English.
 */
package com.valmefen.jobexpress.data.resume;

public enum ResumeType {
	CHINESE,ENGLISH;
}
