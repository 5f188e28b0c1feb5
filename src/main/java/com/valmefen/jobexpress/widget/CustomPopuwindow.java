/*
 * PopupWindow subclass that holds the title, message, button texts, icon and text styling for a
 * two-button popup. At construction, initView walks the CustomPopupwindow attributes present in
 * the XML and takes the button text size, button text color and confirm text from them, resolving
 * resource references through Resources. The String and Bitmap setters reject null or empty input
 * with a NullPointerException. The resource-id setters look the value up and, if the lookup
 * throws, only print the stack trace and keep the old value.
 */
package com.valmefen.jobexpress.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.util.Logger;

/*
 * 自定义Popuwindow，从自定义属性读取按钮文字、颜色、大小等样式
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CustomPopuwindow extends PopupWindow {
	private static final String TAG = CustomPopuwindow.class.getSimpleName();

	/**
	 * Threshold for getResourceId: a result above it means the attribute held a resource
	 * reference.
	 */
	private static final int DEFAULT_VAL = 0;

	private Context context;

	private String title;
	private String message;
	private String confirm;
	private String quit;
	private Bitmap icon;

	private Button mConfirm;
	private Button mQuit;
	private TextView mTitle;
	private TextView mMessage;
	private ImageView mIcon;

	private int titleSize;
	private int titleColor;
	private int btnTextSize;
	private int btnTextColor;

	private boolean singleBtn;

	/**
	 * Color resource ids; background is also the default passed to getColor for the button text
	 * color.
	 */
	public static final int floralwhite = R.color.color_item_label;
	public static final int background = R.color.skyblue;

	public CustomPopuwindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public CustomPopuwindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CustomPopupwindow);
		// Only attributes actually set are visited, so unset ones keep the field defaults.
		final int indexCount = ta.getIndexCount();
		Resources resources = context.getResources();
		for (int i = 0; i < indexCount; i++) {
			final int attr = ta.getIndex(i);
			// Zero when the value is a literal rather than a reference, which selects the branch
			// taken below.
			int resourceId = ta.getResourceId(attr, 0);
			switch (attr) {
			// These indices are accepted but not applied; any index not listed in this switch
			// throws IllegalStateException.
			case 0:
			case 1:
			case 2:
			case 4:
			case 7:
			case 8:
			case 9:
				break;
			// Button text size: a dimension reference is resolved to pixels through Resources,
			// otherwise the literal is read with BTN_TEXT_SIZE as its default.
			case 6:
				if (resourceId > DEFAULT_VAL) {
					setBtnTextSize(resources.getDimensionPixelSize(resourceId));
				} else {
					setBtnTextSize(ta.getDimensionPixelSize(attr, BTN_TEXT_SIZE));
				}
				break;
			case 5:
				if (resourceId > DEFAULT_VAL) {
					setBtnTextColor(resources.getColor(resourceId));
				} else {
					setBtnTextColor(ta.getColor(attr, background));
				}
				break;
			// A string reference is resolved through Resources and a literal through getString;
			// either way setConfirm throws if the text is empty.
			case 3:
				if (resourceId > DEFAULT_VAL) {
					setConfirm(resources.getText(resourceId).toString());
				} else {
					setConfirm(ta.getString(attr));
				}
				break;
			default:
				throw new IllegalStateException("未定义的属性");
			}
		}
		// Logs the resolved button color, size and confirm text; recycle must come after the last
		// read from the array.
		Logger.LogI(TAG, "" + btnTextColor);
		Logger.LogI(TAG, "" + btnTextSize);
		Logger.LogI(TAG, "" + confirm);
		ta.recycle();
	}

	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			throw new NullPointerException(CustomPopuwindow.class.getName()
					+ "中方法setTitle(title)参数title不能为null或空字符串");
		} else {
			this.title = title;
		}
	}

	/**
	 * A missing resource is caught and printed, so the title keeps its previous value; the other
	 * int setters behave the same way.
	 */
	public void setTitle(int resId) {
		try {
			this.title = context.getResources().getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		if (TextUtils.isEmpty(message)) {
			throw new NullPointerException(CustomPopuwindow.class.getName()
					+ "中方法setMessage(message)参数message不能为null或空字符串");
		} else {
			this.message = message;
		}
	}

	public void setMessage(int resId) {
		try {
			this.message = context.getResources().getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getConfirm() {
		return confirm;
	}

	public void setConfirm(String confirm) {
		if (TextUtils.isEmpty(confirm)) {
			throw new NullPointerException(CustomPopuwindow.class.getName()
					+ "中方法setConfirm(confirm)参数confirm不能为null或空字符串");
		} else {
			this.confirm = confirm;
		}
	}

	public void setConfirm(int resId) {
		try {
			this.confirm = context.getResources().getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getQuit() {
		return quit;
	}

	public void setQuit(String quit) {
		if (TextUtils.isEmpty(quit)) {
			throw new NullPointerException(CustomPopuwindow.class.getName()
					+ "中方法setQuit(quit)参数quit不能为null或空字符串");
		} else {
			this.quit = quit;
		}
	}

	public void setQuit(int resId) {
		try {
			this.quit = context.getResources().getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		if (null == icon) {
			throw new NullPointerException(
					CustomPopuwindow.class.getName()
							+ "中方法setIcon(icon)参数icon不能为null");
		} else {
			this.icon = icon;
		}
	}

	/**
	 * decodeResource returns null rather than throwing when the resource is not a decodable image,
	 * so unlike setIcon(Bitmap) this can store null.
	 */
	public void setIcon(int resId) {
		try {
			this.icon = BitmapFactory.decodeResource(
					context.getResources(), resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plain setters with no range check; values are stored as given.
	 */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setBtnTextSize(int btnTextSize) {
		this.btnTextSize = btnTextSize;
	}

	public void setBtnTextColor(int btnTextColor) {
		this.btnTextColor = btnTextColor;
	}

	public void setSingleBtn(boolean singleBtn) {
		this.singleBtn = singleBtn;
	}

	public static final int TITLE_TEXT_SIZE = R.id.btn_cancel;
	public static final int BTN_TEXT_SIZE = R.id.list_article;
	public static final int MESSAGE_TEXT_SIZE = R.id.desc;

}
