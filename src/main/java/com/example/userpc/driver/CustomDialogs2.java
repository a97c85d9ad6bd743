/*
 * Purchase-style dialog built from R.layout.buydialog, where clickable TextViews with ids buy and
 * cancelBuy act as buttons. It follows the same pattern as CustomDialogs: the layout is set in the
 * constructor, and a null listener makes a button dismiss. It sets no typeface or colours, so
 * styling comes from the layout.
 */
package com.example.userpc.driver;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class CustomDialogs2 extends Dialog
{

    /**
     * The buttons store these values as view tags, so a listener can check v.getTag() to see which
     * one fired.
     */
    public enum ButtonTag
    {
        POSITIVE, NEGATIVE, NEUTRAL
    }

    private TextView PositiveBtn, NeutralBtn, NegativeBtn;

    private Context activity = null;

    public CustomDialogs2(Context activity)
    {
        super(activity, R.style.Theme_Dialog);
        this.activity = activity;
        SetupDialogLayout();
    }

    private void SetupDialogLayout()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, or Android throws.
        setContentView(R.layout.buydialog);
    }

    /**
     * Only the text changes. Font and size stay as the layout defines them.
     */
    public void SetContentText(String content)
    {
        TextView Text = (TextView) findViewById(R.id.textView36);
        Text.setText(content);
        findViewById(R.id.textView36).setVisibility(View.VISIBLE);
    }

    /**
     * With a null listener, this button just dismisses the dialog.
     */
    public void SetupPositiveButton(String BtnText, TextView.OnClickListener click)
    {
        PositiveBtn = (TextView) findViewById(R.id.buy);
        PositiveBtn.setText(BtnText);
        PositiveBtn.setTextSize(18);
        if (click == null)
            PositiveBtn.setOnClickListener(close_dialog());
        else
            PositiveBtn.setOnClickListener(click);
        PositiveBtn.setTag(ButtonTag.POSITIVE);
        PositiveBtn.setVisibility(View.VISIBLE);
    }

    public void SetupNegativeButton(String name, TextView.OnClickListener click)
    {
        // The layout's cancelBuy view serves as the negative button.
        NegativeBtn = (TextView) findViewById(R.id.cancelBuy);
        NegativeBtn.setText(name);
        NegativeBtn.setTextSize(18);

        if (click == null)
            NegativeBtn.setOnClickListener(close_dialog());
        else
            NegativeBtn.setOnClickListener(click);
        NegativeBtn.setTag(ButtonTag.NEGATIVE);
        NegativeBtn.setVisibility(View.VISIBLE);
    }


    /**
     * The returned listener calls the dismiss override below, which drops exceptions.
     */
    private TextView.OnClickListener close_dialog()
    {
        return new TextView.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        };
    }

    // safely dismiss dialog
    @Override
    public void dismiss()
    {
        try
        {
            // Any exception from super.dismiss() is dropped, so the caller cannot detect a failed
            // dismiss.
            super.dismiss();

        } catch (Exception e)
        {
        }
    }

    // safely show dialog
    @Override
    public void show()
    {
        try
        {
            // If super.show() throws, for example because the window token is invalid, the dialog
            // is silently not shown.
            super.show();
        } catch (Exception e)
        {
        }
    }

    private final String TAG = "CustomDialogs";
}
