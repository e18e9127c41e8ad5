/*
 * Shows the member's partners as a titled list through PartnerAdapter. setPartners must be called
 * before the dialog is created, because the list is read only when the dialog is built.
 */
package app.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.repaas.fitness.landseedsportsmedicine.R;

import java.util.ArrayList;
import java.util.List;

import adapter.PartnerAdapter;
import base.BaseDialogFragment;

/**
 * The member's partners (往來醫院).
 */
public class PartnerDialog extends BaseDialogFragment {
    /**
     * Empty by default, so a dialog shown without setPartners lists nothing.
     */
    private List<PartnerAdapter.Item> partners = new ArrayList<>();

    public void setPartners(List<PartnerAdapter.Item> partners) {
        this.partners = partners;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.partner_dialog_title)
                .setAdapter(new PartnerAdapter(getActivity(), partners), null)
                .create();
    }
}
