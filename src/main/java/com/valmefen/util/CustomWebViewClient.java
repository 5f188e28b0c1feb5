/*
 * Routes links tapped in a WebView. Mail addresses open an email chooser, tel: links open the
 * dialler, and links marked as outside links open in an external viewer. Everything else goes to
 * the default WebViewClient handling. Each link first loses the stylesheet base URL prefix, so
 * bare addresses written in a page can still be recognised.
 */
package com.valmefen.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmefen.jobexpress.R;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 自定义webcontroller 判断链接的类型进行内部处理或打开外部应用
 * 
 */
public class CustomWebViewClient extends WebViewClient {

	Pattern emailer = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	private static final String TAG_OUT_LINK = "target=_blank";
	private static final String TAG_MAIL_TO = "mailto:";
	private Context mContext;
	private boolean mAlwaysOutLink = false;

	public CustomWebViewClient(Context context, boolean alwaysOutlink) {
		mContext = context;
		mAlwaysOutLink = alwaysOutlink;
	}

	public CustomWebViewClient(Context context) {
		this(context, false);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returns true whenever an intent was started, so the WebView does not load the link
		// itself.
		boolean handled = true;
		String baseUrl = CssStyleManager.getBaseUrl(mContext.getPackageName());
		if (url.startsWith(baseUrl)) {
			url = url.substring(baseUrl.length());
		}
		if (isEmail(url)) {
			url = trimUrl(url);
			Intent it = new Intent(Intent.ACTION_SEND);
			it.setType("message/rfc822");
			it.putExtra(Intent.EXTRA_EMAIL, new String[] { url });
			mContext.startActivity(Intent.createChooser(it, mContext
					.getText(R.string.select_send_email_way)));
		} else if(isTel(url)){
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			mContext.startActivity(it);
		} else if (isOutLink(url)) {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(uri);
			it.setDataAndType(uri, "text/html");
			mContext.startActivity(it);
		} else {
			handled = super.shouldOverrideUrlLoading(view, url);
		}
		return handled;
	}

	private boolean isEmail(String url) {
		boolean result = false;
		String trimmedUrl = trimUrl(url);
		if (StringUtils.isBlank(trimmedUrl)) {
			return result;
		} else {
			trimmedUrl = trimmedUrl.toLowerCase();
		}
		// Addresses with these endings are refused even when they match the pattern, and so fall
		// through to the tel and outside-link checks.
		if (trimmedUrl.endsWith(".con") || trimmedUrl.endsWith(".cm")
				|| trimmedUrl.endsWith("@gmial.com")
				|| trimmedUrl.endsWith("@gamil.com")
				|| trimmedUrl.endsWith("@gmai.com")) {
			return result;
		} else {
			return emailer.matcher(trimmedUrl).matches();
		}
	}

	private String trimUrl(String url) {
		if (url.startsWith("http://")) {
			url = url.substring(7);
		}
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		if (url.startsWith(TAG_MAIL_TO)) {
			url = url.substring(7);
		}
		return url;
	}

	private boolean isOutLink(String url) {
		boolean result = true;
		if (!mAlwaysOutLink) {
			int index = url.indexOf(TAG_OUT_LINK);
			int indexSep = url.indexOf("?");
			// A link counts as outside when target=_blank appears after the first ?, or anywhere
			// when there is no ?. For example, page.html?x=1&target=_blank gives true, while a
			// link with neither compares -1 > -1 and gives false.
			result = index > indexSep ? true : false;
		}
		return result;
	}

	private boolean isTel(String url) {
		return url.startsWith("tel:") ? true : false;
	}
}
