/*
 * Shows a post-registration dialog that tells the new member to verify their email, and tints its
 * cancel icon, email badge and complete button with the theme's primary color. Both the cancel
 * icon and the complete button go through one shared click listener to completeRegister, which
 * dismisses the dialog and switches the host activity to the index page. onCreateView inflates the
 * layout, and onViewCreated then looks up and styles its views.
 */
package register;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huafu.doraemon.MainActivity;
import com.repaas.fitness.landseedsportsmedicine.R;

import util.DrawableFactory;
import util.LogUtils;
import util.ResourceUtils;
import util.ViewUtils;
import color.ColorUtils;
import theme.ThemeColors;
import base.BaseDialogFragment;

public class RegisterCompleteFragment extends BaseDialogFragment {


    /**
     * The cancel icon and the complete button both use this listener, so either one ends
     * registration the same way; clicks from any other view id do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_step_complete || id == R.id.img_cancel) {
                LogUtils.info("RegisterCompleteDialogFragment", "[COMPLETE] Register Complete ~ ");
                completeRegister();
            }
        }
    };

    private ImageView cancelImage;

    private FrameLayout emailImage;
    private TextView descEmail;

    private Button completeButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int SYSTEM_COLOR = Color.parseColor(ThemeColors.primaryColor);

        cancelImage = view.findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(clickListener);

        // Set Color to Views.
        ViewUtils.setBackgroundTint(cancelImage, SYSTEM_COLOR);

        // Create Email Drawable
        emailImage = view.findViewById(R.id.imgEmail);
        // An alpha of 102 out of 255 is 40% opacity, which gives a lighter version of the primary
        // color for the email badge.
        int LIGHTEN_SYSTEM_COLOR = ColorUtils.withAlpha(Color.parseColor(ThemeColors.primaryColor), 102); // 40%
        Drawable emailDrawable = DrawableFactory.createRoundedDrawable(500, LIGHTEN_SYSTEM_COLOR, LIGHTEN_SYSTEM_COLOR);
        ViewUtils.setBackground(emailImage, emailDrawable);

        // Email 전송 안내글.
        String emailWarningText = ResourceUtils.getStringIdentifier(getContext(), "verify_email", "string");
        descEmail = view.findViewById(R.id.desc_email);
        descEmail.setText(emailWarningText);

        // Complete Button
        completeButton = view.findViewById(R.id.btn_step_complete);
        completeButton.setOnClickListener(clickListener);

        // Create Button Drawable
        Drawable btnDrawable = DrawableFactory.createRoundedDrawable(0, SYSTEM_COLOR, SYSTEM_COLOR);
        ViewUtils.setBackground(completeButton, btnDrawable);
    }

    /**
     * Closes the dialog and takes the new member to the index page.
     */
    private void completeRegister() {
        // The cast requires the host to be a MainActivity. The reference is taken before dismiss()
        // so that the page switch can still reach the host.
        MainActivity activity = (MainActivity) getActivity();
        dismiss();
        activity.switchPage(MainActivity.Page.INDEX, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public double getWidthRatio() {
        // These overrides report width and height ratios of 1 to BaseDialogFragment.
        return 1;
    }

    @Override
    public double getHeightRatio() {
        return 1;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_step_complete_register, container, false);
    }

}
