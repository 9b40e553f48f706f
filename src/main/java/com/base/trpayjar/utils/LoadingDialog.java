/*
 * Wraps a modal progress dialog built from the host app's resources, which ResourceHelper looks up
 * by name. show builds a fresh Dialog on every call and keeps only the latest one. dismiss stops
 * that dialog's loading animation before closing it, and does nothing when no dialog is showing.
 */
package com.base.trpayjar.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.bj.trpayjar.view.PageLoadingView;

public class LoadingDialog {
	/**
	 * Animation view of the most recently created dialog; dismiss stops it before closing.
	 */
	private PageLoadingView loadingView;
	/**
	 * Only the latest dialog is kept, so calling show twice without dismiss leaves the earlier one
	 * unreachable from here.
	 */
	private Dialog dialog;

	public LoadingDialog() {

	}

	/**
	 * 显示对话框
	 *
	 * @param context
	 *            实体
	 * @param text
	 *            提示文字
	 */
	public LoadingDialog show(Context context, String... text) {

		dialog = createDialog(context, text);
		dialog.show();

		return this;
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		if (loadingView != null) {
			loadingView.stopLoading();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 创建对话框
	 *
	 * @param context
	 *            实体
	 * @param text
	 *            显示文字
	 */
	public Dialog createDialog(Context context, String... text) {
		Dialog loadingDialog = new Dialog(context, ResourceHelper.getStyleId(context, "Theme_Light_Dialog"));// 创建自定义样式
		// A layout name that is not found resolves to 0, which inflate cannot load.
		View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "progress_bar"), null);// 得到加载view
		TextView proText = (TextView) view.findViewById(ResourceHelper.getId(context, "tv_pro_text"));// 提示文字
		PageLoadingView proidng = (PageLoadingView) view.findViewById(ResourceHelper.getId(context, "loading_bar"));// 加载动画
		proidng.setVisibility(View.VISIBLE);// 显示加载动画
		loadingView = proidng;
		// Only the first text argument is used, with an ellipsis added. For example, show(ctx,
		// "Loading") displays Loading..., and with no text the layout's own text stays.
		if (text != null && text.length > 0) {
			proText.setText(text[0] + "...");// 设置加载信息
		}

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Touches outside the dialog do not close it.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(view, layout);

		return loadingDialog;

	}
}
