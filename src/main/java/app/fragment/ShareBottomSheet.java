/*
 * Shows a bottom sheet of share, save and report-or-delete options and turns each tap into one
 * integer code for an OnShareOptionListener. onCreateView inflates the layout, reads the current
 * user and wires every option row to the shared optionClickListener. That listener dismisses the
 * sheet, then picks the code by comparing the tapped view's id with each row's id. One check,
 * whether the current user's id equals statusType, drives both the delete label set at creation
 * and the delete-or-report code sent on a tap, so the two always agree.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.funny.snack.trending.video.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import pojo.UserModel;

import util.AppUtils;

public class ShareBottomSheet extends BottomSheetDialogFragment {

    /**
     * Receives one code per tap: 1 for the save row, 2 through 6 for the five share rows, or one
     * of two codes for the report-delete row.
     */
    public interface
    OnShareOptionListener {

        void onOptionClick(int optionType);
    }

    /**
     * Compared with the current user's id; on a match the report-delete row is shown and handled
     * as a delete row.
     */
    public int statusType;

    public ShareBottomSheet(int statusType) {
        this.statusType = statusType;
    }

    public ShareBottomSheet.OnShareOptionListener shareListener;
    public View shareWhatsAppView;
    public View shareFacebookView;
    public View shareInstagramView;
    public View shareMessengerView;
    public View shareMoreView;
    public View reportDeleteView;
    public View saveVideoView;
    public ImageView reportDeleteIcon;
    public TextView reportDeleteText;
    public UserModel currentUser;

    /**
     * The listener is assigned after show. If the sheet is shown without this method, shareListener
     * stays null and option taps produce no callback.
     */
    public void show(FragmentManager manager, String tag, ShareBottomSheet.OnShareOptionListener listener) {
        super.show(manager, tag);
        this.shareListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_share_bottom_shee, container, false);
        // Read once each time the view is created and kept for the tap handler, so the code sent
        // on a tap depends on the user seen at creation.
        this.currentUser = AppUtils.getCurrentUser();
        shareWhatsAppView = view.findViewById(R.id.lyaoutShareWhatsApp);
        shareFacebookView = view.findViewById(R.id.layoutFacebookShare);
        shareInstagramView = view.findViewById(R.id.lyoutShareInstagram);
        shareMessengerView = view.findViewById(R.id.lyoutShareMessenger);
        shareMoreView = view.findViewById(R.id.lyoutShareMore);
        reportDeleteView = view.findViewById(R.id.layoutReportDelete);
        saveVideoView = view.findViewById(R.id.layoutSaveVideo);
        reportDeleteIcon = (ImageView) view.findViewById(R.id.imgReportDelete);
        reportDeleteText = (TextView) view.findViewById(R.id.txtReportDelete);
        // Cancel only dismisses the sheet; it sends no option code.
        View cancelText = view.findViewById(R.id.txtCancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareWhatsAppView.setOnClickListener(optionClickListener);
        shareFacebookView.setOnClickListener(optionClickListener);
        shareInstagramView.setOnClickListener(optionClickListener);
        shareMessengerView.setOnClickListener(optionClickListener);
        shareMoreView.setOnClickListener(optionClickListener);
        reportDeleteView.setOnClickListener(optionClickListener);
        saveVideoView.setOnClickListener(optionClickListener);
        // With a null current user or a different id, the report icon and text from the layout
        // stay as they are.
        if (currentUser != null && currentUser.id == statusType) {
            reportDeleteIcon.setImageResource(R.drawable.ic_delete_bottomsheet);
            reportDeleteText.setText("Delete");
        }
        return view;
    }

    /**
     * Shared by all seven option rows, so each branch below tells the rows apart by view id; for
     * example a tap on the save row sends 1.
     */
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // dismiss runs before the null check, so every option tap runs it even when no listener is
            // set.
            dismiss();
            if (shareListener == null)
                return;
            if (v.getId() == shareWhatsAppView.getId()) {
                shareListener.onOptionClick(2);
            } else if (v.getId() == shareFacebookView.getId()) {
                shareListener.onOptionClick(3);
            } else if (v.getId() == shareInstagramView.getId()) {
                shareListener.onOptionClick(4);
            } else if (v.getId() == shareMessengerView.getId()) {
                shareListener.onOptionClick(5);
            } else if (v.getId() == shareMoreView.getId()) {
                shareListener.onOptionClick(6);
            } else if (v.getId() == saveVideoView.getId()) {
                shareListener.onOptionClick(1);
            } else if (v.getId() == reportDeleteView.getId()) {
                // 60312 deletes the current user's own item, 60212 reports it
                if (currentUser != null && currentUser.id == statusType) {
                    shareListener.onOptionClick(60312);
                } else
                    shareListener.onOptionClick(60212);
            }
        }
    };
}
