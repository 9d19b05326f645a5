/*
 * Shows a loading dialog from the dialog_loading layout on a transparent theme, holding at most
 * one at a time. showDialog does nothing while one is held; dismiss closes it and clears the
 * reference so the next showDialog builds a fresh one.
 */
package bnb.korapp.zigcou.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import bnb.korapp.zigcou.R;

public class Dialog_Loading {
    private ProgressDialog loading_dialog = null;
    /**
     * Read when showDialog builds the dialog, so set it beforehand.
     */
    public boolean cancel_able = false;
    Dialog dialog=null;
    Context context;
    public Dialog_Loading(Context context){
        this.context=context;
    }
    public void showDialog(){
        if(dialog!=null)return;
        dialog = new Dialog(context, R.style.Theme_TransparentBackground);
        RelativeLayout dialog_view = (RelativeLayout)View.inflate(context, R.layout.dialog_loading, null);
        dialog.setCancelable(cancel_able);
        dialog.setContentView(dialog_view);
        dialog.show();
    }
    public void closeDialog(){
        dismiss();
    }

    public void dismiss(){
        if(dialog==null)return;
        if(dialog.isShowing())
            dialog.dismiss();

        dialog = null;
    }

}
