/*
 * Maps a template value to the note of the Template constant whose value equals it, testing
 * constants in a fixed order so the first match wins. Null or empty input returns null, while an
 * unknown value returns an empty string, so callers can tell the two apart.
 */
package com.valmefen.util;

import com.valmefen.jobexpress.base.MainConst.Template;

/**
 * 通过模板值获取类型名字
 * */
public class TypeTools {

	public static String getName(String template){
		if (template==null||template.equals("")) {
			return null;
		}else if (template.equals(Template.TAMPLATE_CAMPUS.getTemplateVal())) {
			return Template.TAMPLATE_CAMPUS.getNote();
		}else if (template.equals(Template.TAMPLATE_GUIDE.getTemplateVal())) {
			return Template.TAMPLATE_GUIDE.getNote();
		}else if (template.equals(Template.TAMPLATE_LECTURE.getTemplateVal())) {
			return Template.TAMPLATE_LECTURE.getNote();
		}else if (template.equals(Template.TEMPLATE_ARTICLE.getTemplateVal())) {
			return Template.TEMPLATE_ARTICLE.getNote();
		}else if (template.equals(Template.TEMPLATE_JOB.getTemplateVal())) {
			return Template.TEMPLATE_JOB.getNote();
		}else if (template.equals(Template.TEMPLATE_JOBFAIR.getTemplateVal())) {
			return Template.TEMPLATE_JOBFAIR.getNote();
		}else if (template.equals(Template.TEMPLATE_JOBSEARCH.getTemplateVal())) {
			return Template.TEMPLATE_JOBSEARCH.getNote();
		}else if (template.equals(Template.TEMPLATE_TEACHIN.getTemplateVal())) {
			return Template.TEMPLATE_TEACHIN.getNote();
		}else if (template.equals(Template.TEMPLATE_WEB.getTemplateVal())) {
			return Template.TEMPLATE_WEB.getNote();
		}else if (template.equals(Template.TEMPLATE_NEWS.getTemplateVal())) {
			return Template.TEMPLATE_NEWS.getNote();
		}else if (template.equals(Template.TEMPLATE_INQUIRY.getTemplateVal())) {
			return Template.TEMPLATE_INQUIRY.getNote();
		}
		/**不存在的模板名字为空**/
		
		return "";
	}
	
	
}
