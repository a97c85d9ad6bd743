/*
 * Shows a title-less dialog built from R.layout.alertdialog, with a text view and two styled
 * buttons. The caller constructs it, which already sets the layout, and can then call
 * SetContentText and the button setup methods before show(). A button given a null listener just
 * dismisses the dialog. The show and dismiss overrides drop any exception, so failures never reach
 * the caller.
 */
package com.example.userpc.driver;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialogs extends Dialog
{

    /**
     * Each set-up button stores one of these values as its view tag, so a shared listener can read
     * v.getTag() to tell the buttons apart.
     */
    public enum ButtonTag
    {
        POSITIVE, NEGATIVE, NEUTRAL
    }

    private Button PositiveBtn, NeutralBtn, NegativeBtn;
    Typeface tf;

    private int list_item_count = 0;

    private Context activity = null;

    public CustomDialogs(Context activity) {
        super(activity, R.style.Theme_Dialog);
        this.activity = activity;
        // The layout is set here, so the findViewById calls in the setup methods find their views
        // right after construction.
        SetupDialogLayout();
    }

    private void SetupDialogLayout()
    {
        // Android requires requestWindowFeature before setContentView, so this order cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alertdialog);
    }

    /**
     * This uses the same view, button5, as SetupPositiveButton. A later SetupPositiveButton call
     * makes the button visible again.
     */
    public void HidePositiveBtn()
    {
        Button tempBTN = (Button) findViewById(R.id.button5);
        tempBTN.setVisibility(View.GONE);
    }

    public void SetContentText(String content, Typeface tf)
    {
        TextView Text = (TextView) findViewById(R.id.textView32);
        Text.setText(content);
        Text.setTypeface(tf);
        // setTextSize(float) uses scaled pixels (sp), so this is 20sp.
        Text.setTextSize(20);
        findViewById(R.id.textView32).setVisibility(View.VISIBLE);
    }

    public void SetupPositiveButton(String BtnText, Typeface tf, android.view.View.OnClickListener click)
    {
        PositiveBtn = (Button) findViewById(R.id.button5);
        PositiveBtn.setText(BtnText);
        PositiveBtn.setTypeface(tf);
        PositiveBtn.setTextSize(18);
        PositiveBtn.setTextColor(Color.WHITE);
        PositiveBtn.setBackgroundResource(R.drawable.borders6);
        // A null listener falls back to close_dialog(), so the button only closes the dialog.
        if (click == null)
            PositiveBtn.setOnClickListener(close_dialog());
        else
            PositiveBtn.setOnClickListener(click);
        PositiveBtn.setTag(ButtonTag.POSITIVE);
        PositiveBtn.setVisibility(View.VISIBLE);
    }

    public void SetupNegativeButton(String name, Typeface tf, android.view.View.OnClickListener click)
    {
        NegativeBtn = (Button) findViewById(R.id.button12);
        NegativeBtn.setText(name);
        NegativeBtn.setTypeface(tf);
        NegativeBtn.setTextSize(18);
        // The negative button uses mainColor text on borders3. The positive button uses white text
        // on borders6.
        NegativeBtn.setTextColor(getContext().getResources().getColor(R.color.mainColor));
        NegativeBtn.setBackgroundResource(R.drawable.borders3);
        if (click == null)
            NegativeBtn.setOnClickListener(close_dialog());
        else
            NegativeBtn.setOnClickListener(click);
        NegativeBtn.setTag(ButtonTag.NEGATIVE);
        NegativeBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Each call returns a new listener that calls this class's dismiss override.
     */
    private android.view.View.OnClickListener close_dialog()
    {
        return new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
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
            // Any exception from super.dismiss() is dropped. The caller gets no signal, and the
            // dialog may stay on screen.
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
            // Any exception from super.show() is dropped, for example
            // WindowManager.BadTokenException when the context's window is no longer valid. In
            // that case the dialog is simply not shown.
            super.show();
        } catch (Exception e)
        {
        }
    }

    private final String TAG = "CustomDialogs";
}
