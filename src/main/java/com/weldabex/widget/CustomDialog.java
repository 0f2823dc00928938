/*
 * Builds dialogs from values gathered by a fluent Builder, where each setter stores a value and
 * returns the builder. create() inflates custom_dialog_layout and hides the title, buttons and
 * divider for which no text was given. It wires button clicks through PositiveClickListener and
 * NegativeClickListener, which call back into the builder's listeners with the dialog. Message
 * text takes precedence over a supplied content view.
 */
package com.weldabex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.utils.StringUtils;

public class CustomDialog extends Dialog {
	
	/**
	 * Private, so instances come only from Builder.create(), which passes the chosen theme.
	 */
	private CustomDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static class Builder {
		private Context context = null;
		private String title = null;
		private CharSequence message = null;
		private String positiveText = null;
		private String negativeText = null;
		private View contentView = null;
		private View customView = null;
		private boolean cancelable = true;
		/**
		 * Theme used when setTheme is never called.
		 */
		private int themeResId = R.style.Dialog;
		/**
		 * Protected rather than private, so the click listener classes in this package can read
		 * them when a click happens.
		 */
		protected DialogInterface.OnClickListener positiveListener = null;
		protected DialogInterface.OnClickListener negativeListener = null;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// Resolved immediately from resources through the builder's context.
			this.message = context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			// getText returns a CharSequence, so this cast requires the resource to be unstyled
			// text.
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}
		
		public Builder setTheme(int resId){
			this.themeResId = resId;
			return this;
		}

		@SuppressWarnings("deprecation")
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context, themeResId);
			if (customView == null) {
				View layout = inflater.inflate(R.layout.custom_dialog_layout, null);
				dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				TextView titleView = (TextView) layout.findViewById(R.id.title);
				TextView linetitleView = (TextView) layout.findViewById(R.id.title_line);
				// A blank title hides both the title text and its underline view.
				if (StringUtils.isNotBlank(title)) {
					titleView.setText(title);
				} else {
					titleView.setVisibility(View.GONE);
					linetitleView.setVisibility(View.GONE);
				}
				
				Button negativeButton =  (Button) layout.findViewById(R.id.negativeButton);
				ImageView imdiv =  (ImageView) layout.findViewById(R.id.imdiv);
				if (StringUtils.isNotBlank(negativeText)) {
					negativeButton.setText(negativeText);
					if (negativeListener != null) {
						// A button that has text but no listener stays visible with no click
						// handler attached.
						negativeButton.setOnClickListener(new NegativeClickListener(this, dialog));
					}
				} else {
					negativeButton.setVisibility(View.GONE);
					// The divider between the buttons is hidden if either button lacks text, so it
					// remains only when both buttons are shown.
					imdiv.setVisibility(View.GONE);
				}
				
				Button positiveButton =  (Button) layout.findViewById(R.id.positiveButton);
				if (StringUtils.isNotBlank(positiveText)) {
					positiveButton.setText(positiveText);
					if (positiveListener != null) {
						positiveButton.setOnClickListener(new PositiveClickListener(this, dialog));
					}
				} else {
					positiveButton.setVisibility(View.GONE);
					imdiv.setVisibility(View.GONE);
				}
				
				TextView messageView = (TextView) layout.findViewById(R.id.message);
				// A non-empty message wins. contentView replaces the children of the content area
				// only when the message is empty, and with neither set the content area keeps its
				// inflated views.
				if (StringUtils.isNotEmpty(message)) {
					messageView.setText(message);
				} else if (contentView != null) {
					LinearLayout body = (LinearLayout) layout.findViewById(R.id.content);
					body.removeAllViews();
					// The supplied view is sized to wrap its content inside the emptied body.
					body.addView(contentView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				dialog.setContentView(layout);
			} else {
				dialog.setContentView(customView);
			}
			// Applied in both branches, using the builder default of true unless setCancelable
			// changed it.
			dialog.setCancelable(cancelable);
			return dialog;
		}
		
	}
}
