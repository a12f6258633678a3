package com.syvotix.app.ui.dialogs;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syvotix.app.R;

/**
 * Popup with a header, a message and up to four buttons, whose layout is chosen from how many
 * button labels are set. Callers must set params, the result callback, the layout ID, the close
 * delegate or the flag before the view is built, because onCreateView reads those fields at that
 * point. Each button clears the static isCreatingDialog flag, notifies the close delegate and the
 * result callback, then dismisses the popup.
 */
public class PopupDialog extends BaseDialog
{
    /**
     * Becomes true when any PopupDialog is constructed and false on dismiss or any button click.
     * Because it is static, one instance clearing it clears it for all.
     */
    public static Boolean isCreatingDialog = false;

    String mHeader;
    String mMessage;
    String mBtn1;
    String mBtn2;
    String mBtn3;
    String mBtn4;
    /**
     * Picks the popup_dialog2_ layout once only: onCreateView resets it after use, so a rebuilt
     * view falls back to choosing by button labels.
     */
    boolean btnOtherFlag = false;

    public PopupDialog()
    {
        isCreatingDialog = true;
    }

    public interface CloseDelegate
    {
        void OnClose();
    }

    CloseDelegate closeDelegate = null;
    int layoutID = 0;

    public void setLayoutID(int layoutID)
    {
        this.layoutID = layoutID;
    }

    public void setCloseDelegate(CloseDelegate closeDelegate)
    {
        this.closeDelegate = closeDelegate;
    }

    public void setParams(String header, String message, String btn1, String btn2, String btn3, String btn4)
    {
        mHeader = header;
        mMessage = message;
        mBtn1 = btn1;
        mBtn2 = btn2;
        mBtn3 = btn3;
        mBtn4 = btn4;
    }

    public interface PopupDialogResult
    {
        /**
         * btn1 reports RESULT_OK when it is the only label and RESULT_CANCEL otherwise. btn2, btn3
         * and btn4 report RESULT_OK, RESULT_OK2 and RESULT_OK3.
         */
        int RESULT_OK = 0;
        int RESULT_CANCEL = 1;
        int RESULT_OK2 = 2;
        int RESULT_OK3 = 3;

        void OnResult(int result);
    }
    PopupDialogResult mResult = null;

    public void setParams(String header, String message, String btn1, String btn2, String btn3, String btn4,
                          PopupDialogResult result)
    {
        mResult = result;
        setParams(header, message, btn1, btn2, btn3, btn4);
    }

    public void setBtn2OtherFlag(boolean flag)
    {
        btnOtherFlag = flag;
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        isCreatingDialog = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Hide Title
        if (getDialog().getWindow() == null)
            return null;

        // The title feature is requested before any content is set. The transparent background
        // lets the inflated layout's own shape show.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = null;

        // An explicit layoutID comes first, then the flag, then the first null label. For example,
        // btn1 and btn2 set with btn3 null gives popup_dialog2, and no labels at all gives
        // popup_dialog5.
        if (layoutID != 0)
        {
            view = inflater.inflate(layoutID, null);
        }
        else if (btnOtherFlag)
        {
            btnOtherFlag = false;
            view = inflater.inflate(R.layout.popup_dialog2_, null);
        }
        else if (mBtn1 == null)
        {
            view = inflater.inflate(R.layout.popup_dialog5, null);
        }
        else if (mBtn2 == null)
        {
            view = inflater.inflate(R.layout.popup_dialog, null);
        }
        else if (mBtn3 == null)
        {
            view = inflater.inflate(R.layout.popup_dialog2, null);
        }
        else if (mBtn4 == null)
        {
            view = inflater.inflate(R.layout.popup_dialog3, null);
        }
        else
        {
            view = inflater.inflate(R.layout.popup_dialog4, null);
        }

        TextView tv = (TextView)view.findViewById(R.id.messageTv);

        // A null message hides the text view rather than showing empty text.
        if (mMessage == null)
            tv.setVisibility(View.GONE);
        else
            tv.setText(mMessage);

        TextView headerTv = (TextView)view.findViewById(R.id.headerTv);

        // The header view and each button view below are filled and wired only when the inflated
        // layout contains them.
        if (headerTv != null)
        {
            if (mHeader == null)
                headerTv.setVisibility(View.GONE);
            else
            {
                headerTv.setText(mHeader);
                // With no message the header stands alone and is drawn in normal weight.
                if (mMessage == null)
                    headerTv.setTypeface(null, Typeface.NORMAL);
            }
        }

        Button btn1 = (Button)view.findViewById(R.id.btn1);
        if (btn1 != null)
        {
            btn1.setText(mBtn1);
            btn1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Unlike the other buttons, btn1 notifies the close delegate and dismisses
                    // before it reports its result.
                    isCreatingDialog = false;


                    if (closeDelegate != null)
                        closeDelegate.OnClose();

                    dismiss();

                    if (mResult != null)
                    {
                        if (mBtn2 == null)
                            mResult.OnResult(PopupDialogResult.RESULT_OK);
                        else
                            mResult.OnResult(PopupDialogResult.RESULT_CANCEL);
                    }
                }
            });
        }

        Button btn2 = (Button)view.findViewById(R.id.btn2);
        if (btn2 != null)
        {
            btn2.setText(mBtn2);
            btn2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    isCreatingDialog = false;

                    if (mResult != null)
                        mResult.OnResult(PopupDialogResult.RESULT_OK);

                    if (closeDelegate != null)
                        closeDelegate.OnClose();

                    dismiss();
                }
            });
        }

        Button btn3 = (Button)view.findViewById(R.id.btn3);
        if (btn3 != null)
        {
            btn3.setText(mBtn3);
            btn3.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    isCreatingDialog = false;

                    if (mResult != null)
                        mResult.OnResult(PopupDialogResult.RESULT_OK2);

                    if (closeDelegate != null)
                        closeDelegate.OnClose();

                    dismiss();
                }
            });
        }

        Button btn4 = (Button)view.findViewById(R.id.btn4);
        if (btn4 != null)
        {
            btn4.setText(mBtn4);
            btn4.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    isCreatingDialog = false;

                    if (mResult != null)
                        mResult.OnResult(PopupDialogResult.RESULT_OK3);

                    if (closeDelegate != null)
                        closeDelegate.OnClose();

                    dismiss();
                }
            });
        }
        return view;
    }
}
