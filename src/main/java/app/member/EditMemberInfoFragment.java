/*
 * Shows and edits the signed-in member's profile. onCreateView binds the form views and the shared
 * click and key listeners. onResume registers for update events and calls loadUserInfo, which
 * fetches field constraints and then member info, or reads both from the cache, and passes them to
 * showUserConstraints and showMemberInfo. The user edits fields through pickers and text watchers;
 * onSaveClick runs validateInput, sends the update and, when the email changed, continues in
 * sendVerifyEmail, while onCloseClick compares the form with the loaded record to decide whether
 * to leave at once or ask first. The memberInfo, userConstraints, originalEmail and emailVerified
 * fields are state written by the loaders and read by validation, the watchers and the close and
 * save handlers.
 */
package app.member;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huafu.doraemon.MainActivity;
import com.huafu.doraemon.command.API_command;
import com.repaas.fitness.landseedsportsmedicine.R;

import adapter.PartnerAdapter;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import api.ApiClient;

import base.BaseFragment;

import broadcast.MemberBroadcast;

import dialog.DialogButton;
import dialog.MessageDialog;
import dialog.NoticeDialog;

import error.ApiErrorHandler;

import global.Config;
import global.UpdateEvent;

import listener.OnPasswordChangeListener;

import observer.BaseObserver;
import observer.EventObservable;

import password.ChangePasswordDialog;

import picker.ItemPickerDialog;

import profile.MemberInfo;

import request.EmailVerifyRequest;
import request.InfoMemberRequest;

import tag.TagArgs;

import userinfo.UserInfoConstraints;

import util.CacheUtil;
import util.DateUtil;
import util.EventCallback;
import util.HashUtil;
import util.LogUtil;
import util.NetworkUtil;
import util.PrefsUtil;
import util.StyleUtil;
import util.TagAction;
import util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for viewing and editing the member's profile.
 */
public class EditMemberInfoFragment extends BaseFragment {
    /**
     * Form views are bound once in onCreateView. A *Tag view is shown when the loaded record
     * already has a value for that field, and a *Error view carries either validation text or
     * neutral instruction text under its field.
     */
    private ImageView cancelImage;
    private SimpleDraweeView memberImage;
    private TextView partnerEntry;
    private ImageView nextArrow;
    private View accountLine;
    private TextView deleteAccountEntry;
    private TextView accountText;
    private Button changePasswordButton;

    /**
     * These mobile carrier views are looked up only when Config.mobileCarrierEnabled is set, so
     * otherwise they stay null; validateInput, showMemberInfo and onSaveClick all check the same
     * flag before touching them.
     */
    private ConstraintLayout mobileCarrierLayout;
    private TextView mobileCarrierTitle;
    private TextView mobileCarrierTag;
    private EditText mobileCarrierEdit;
    private TextView mobileCarrierError;
    private TextView nameTitle;
    private TextView nameTag;
    private EditText nameEdit;
    private TextView nameError;
    private TextView sexTitle;
    private TextView sexTag;
    private EditText sexEdit;
    private TextView sexError;
    private TextView birthdayTitle;
    private TextView birthdayTag;
    private EditText birthdayEdit;
    private TextView birthdayError;

    private EditText emailEdit;
    private TextView emailTag;
    private TextView emailError;

    private EditText cityEdit;
    private EditText addressEdit;
    private TextView addressError;

    private TextView contactNameTitle;
    private TextView contactNameTag;
    private EditText contactNameEdit;
    private TextView contactNameError;
    private TextView contactPhoneTitle;
    private TextView contactPhoneTag;

    private EditText contactPhoneEdit;
    private TextView contactPhoneError;

    /**
     * Created in onCreateView but attached to their fields only in showMemberInfo, after the
     * loaded values have been written into them.
     */
    private TextWatcher emailWatcher;
    private TextWatcher mobileCarrierWatcher;

    /**
     * Shared by validateInput and both text watchers, so the email and mobile carrier fields are
     * judged the same way while typing and on save.
     */
    private InputValidator inputValidator = new InputValidator();
    /**
     * Filled by initCityPicker and shown when the city field is tapped.
     */
    private ItemPickerDialog cityPicker = new ItemPickerDialog();

    /**
     * Last member record shown. It starts as an empty MemberInfo so onCloseClick and onSaveClick
     * can read it before a load finishes, and showMemberInfo replaces it only with a non-null
     * record.
     */
    private MemberInfo memberInfo = new MemberInfo();
    /**
     * Receives the partner list in showMemberInfo and is shown from the partner entry.
     */
    private PartnerDialog partnerDialog = new PartnerDialog();
    private ArrayList<String> cityList = new ArrayList<>();

    /**
     * Required-field flags read by validateInput. showUserConstraints replaces this object only
     * when it gets a non-null one, so a failed load with an empty cache keeps the values of a
     * freshly built UserInfoConstraints.
     */
    private UserInfoConstraints userConstraints = new UserInfoConstraints();
    /**
     * The email and its verified flag as last loaded. The email watcher and updateEmailState
     * compare against them, and onSaveClick uses originalEmail to decide whether a verification
     * mail is needed.
     */
    private String originalEmail = "";
    private boolean emailVerified = false;
    /**
     * The two confirmation dialogs of the delete flow; the second is reached only through the
     * first one's OTHER button.
     */
    private NoticeDialog deleteNoticeDialog1 = new NoticeDialog();
    private NoticeDialog deleteNoticeDialog2 = new NoticeDialog();
    /**
     * Registered in onResume and removed in onPause. It reloads the profile when an UpdateEvent
     * with code 500 arrives; the cast assumes every notification carries an UpdateEvent.
     */
    private BaseObserver userInfoObserver = new BaseObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            UpdateEvent mData = (UpdateEvent) data;
            Log.i("EditMemberInfoFragment", "mData---->>" + mData.getCode());
            if (mData.getCode() == 500) {
                //注入用戶基本資料
                loadUserInfo();
            }
        }
    };


    /**
     * Sends the delete request for the shown account, reached only from the second delete notice.
     * On a 2xx response without an error body it logs the member out, leaves this screen and opens
     * the index page. On a non-2xx response it passes the response to ApiErrorHandler and also
     * leaves. On a transport failure it reports the error and stays.
     */
    private void deleteAccount() {
        // The mobile value keeps characters 1 to 9 of the account text behind the 886 prefix:
        // account "0123456789" gives substring(1, 10) = "123456789" and mobile "886123456789".
        // Characters after the tenth are dropped, and an account shorter than ten characters makes
        // substring throw StringIndexOutOfBoundsException.
        if (NetworkUtil.checkConnection(getContext(), 1)) {
            ((MainActivity) getHostActivity()).showLoading();
            // Drop the first character of the account and prefix the country code
            String mobile = "886" + accountText.getText().toString().substring(1, 10);

            ApiClient.init();
            API_command service = ApiClient.retrofit.create(API_command.class);

            ApiClient.logRequest("EditMemberInfoFragment", "DeleteAccountAPI");
            // The request carries only the brand id and the derived mobile value.
            Call<Object> call = service.deleteAccount(Config.brandId, mobile);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // On a 2xx response the logout and navigation happen only in the branch where
                    // errorBody is null; the branch with an error body just logs it.
                    if (response.isSuccessful()) {
                        String responseText = "";
                        if (response.errorBody() != null) {
                            try {
                                responseText = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Log
                            ApiClient.logResponse("EditMemberInfoFragment", "Response", "DeleteAccountAPI",
                                    (response.raw().request().url()).toString(), String.valueOf(response.code()), responseText);
                            LogUtil.log("EditMemberInfoFragment", responseText);
                        } else if (response.errorBody() == null) {
                            if (response.body() != null) {
                                try {
                                    // The body is turned back into JSON text only for logging; a
                                    // serialization error leaves responseText empty and does not
                                    // stop the logout below.
                                    responseText = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // After logging, the member is logged out with remember_pwd passed as
                            // a boolean. Boolean.valueOf gives false for null or for any text
                            // other than "true" (case ignored). This screen is then popped and the
                            // index page opened.
                            ApiClient.logResponse("EditMemberInfoFragment", "Response", "DeleteAccountAPI",
                                    (response.raw().request().url()).toString(), String.valueOf(response.code()), responseText);
                            // 清除會員資料並返回首頁
                            ((MainActivity) getHostActivity()).logout(Boolean.valueOf(PrefsUtil.get(getContext(), "remember_pwd", "boolean")));
                            getHostActivity().onBackPressed();
                            ((MainActivity) getHostActivity()).switchPage(MainActivity.Page.INDEX, 0);
                        }
                    } else if (!response.isSuccessful()) { //status code not in the range 200~299
                        (new ApiErrorHandler(getContext(), getFragmentManager()) {
                            // onError is empty here, so any reaction to the error comes from
                            // handleErrorResponse itself.
                            @Override
                            public void onError(String status, String msg) {
                            }
                        }).handleErrorResponse(response, "DeleteAccountAPI");
                    }

                    ((MainActivity) getHostActivity()).hideLoading();
                    // A failed delete also leaves this screen; a successful one has left above.
                    if (!response.isSuccessful()) {
                        getHostActivity().onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A transport failure logs the message, passes it to handleFailure and hides
                    // the loading indicator; the user stays on this screen and can try again.
                    ApiClient.logResponse("EditMemberInfoFragment", "Response", "DeleteAccountAPI", "", "", t.getMessage());
                    LogUtil.log("EditMemberInfoFragment", "onFailure " + t.getMessage());

                    ((new ApiErrorHandler(getContext(), getFragmentManager()) {
                        @Override
                        public void onError(String status, String msg) {
                        }
                    })).handleFailure(call.request().method(), t);

                    ((MainActivity) getHostActivity()).hideLoading();
                }
            });
        }
    }

    /**
     * Asks the server to mail a verification link for the new address. It is called only from
     * onSaveClick, after the profile update succeeded and the email is non-empty and differs from
     * originalEmail. Every outcome of onResponse ends by hiding the loading indicator and leaving
     * this screen; only onFailure keeps the user here.
     */
    private void sendVerifyEmail(EmailVerifyRequest emailVerifyRequest) {
        ((MainActivity) getHostActivity()).showLoading();

        ApiClient.init();
        API_command service = ApiClient.retrofit.create(API_command.class);

        ApiClient.logRequest("EditMemberInfoFragment", "emailVerifyAPI");
        Call<Object> call = service.sendEmailToVerify(Config.brandId, emailVerifyRequest);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String responseText = "";
                // A 2xx response with no error body is the success path; one with an error body is
                // only logged, and the screen still closes below.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            responseText = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("EditMemberInfoFragment", "Response", "emailVerifyAPI",
                                (response.raw().request().url()).toString(), String.valueOf(response.code()), responseText);
                        LogUtil.log("EditMemberInfoFragment", responseText);
                    } else {
                        if (response.body() != null) {
                            try {
                                responseText = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("EditMemberInfoFragment", "Response", "emailVerifyAPI",
                                (response.raw().request().url()).toString(), String.valueOf(response.code()), responseText);

                        // The typed address is remembered under verify_email, a success toast is
                        // shown, and a broadcast asks the app to reload member data now that the
                        // saved email has changed.
                        PrefsUtil.put(getContext(), "verify_email",
                                emailEdit.getText().toString(), "string");
                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_resend_success), Toast.LENGTH_SHORT).show();

                        // 通知各Activity更新會員資料
                        Intent intent = new Intent(MemberBroadcast.ACTION_UPDATE);
                        getContext().sendBroadcast(intent);
                    }
                } else if (!response.isSuccessful()) { //status code not in the range 200~299
                    // For error statuses the body is read as text so its errorCode can pick the
                    // toast.
                    if (response.errorBody() != null) {
                        try {
                            responseText = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("EditMemberInfoFragment", "Response", "emailVerifyAPI",
                            (response.raw().request().url()).toString(), String.valueOf(response.code()), responseText);
                    // Only 400, 401 and 403 bodies are parsed. Other statuses, a body without
                    // errorCode, and an empty or non-JSON body, which makes JSONObject throw
                    // JSONException, show no toast. Each listed errorCode has its own string
                    // resource; -10002 shows the same toast as a successful send, and any unlisted
                    // code shows the generic error string.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            JSONObject obj = new JSONObject(responseText);
                            if (obj.has("errorCode")) {
                                int errorCode = obj.getInt("errorCode");
                                if (errorCode == -10002) {
                                    Toast.makeText(getContext(), getString(R.string.email_verify_toast_resend_success), Toast.LENGTH_SHORT).show();
                                } else if (errorCode == -10004) {
                                    Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10004), Toast.LENGTH_SHORT).show();
                                } else if (errorCode == -10005) {
                                    Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10005), Toast.LENGTH_SHORT).show();
                                } else if (errorCode == -10042) {
                                    Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10042), Toast.LENGTH_SHORT).show();
                                } else if (errorCode == -10045) {
                                    Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10045), Toast.LENGTH_SHORT).show();
                                } else if (errorCode == -10047) {
                                    Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10047), Toast.LENGTH_SHORT).show();
                                } else if (errorCode == -10049) {
                                    Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10049), Toast.LENGTH_SHORT).show();
                                } else if (errorCode == -10050) {
                                    Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10050), Toast.LENGTH_SHORT).show();
                                } else if (errorCode == -10051) {
                                    Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10051), Toast.LENGTH_SHORT).show();
                                } else if (errorCode == -10090) {
                                    Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10090), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.email_verify_toast_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ((MainActivity) getHostActivity()).hideLoading();
                // The edit screen closes whether the request succeeded or failed at the HTTP
                // level.
                getHostActivity().onBackPressed();
                ((MainActivity) getHostActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On a transport failure the screen stays open and only the loading indicator is
                // hidden; the profile update itself had already succeeded before this call.
                ApiClient.logResponse("EditMemberInfoFragment", "Response", "emailVerifyAPI", "", "", t.getMessage());
                LogUtil.log("EditMemberInfoFragment", "onFailure " + t.getMessage());
                ((MainActivity) getHostActivity()).hideLoading();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removes the observer added in onResume, so events stop reaching this fragment while it is not
        // active.
        EventObservable.getInstance().deleteObserver(userInfoObserver);
    }

    /**
     * Registers the observer and, unless BaseFragment.skipRefresh is set, shows the loading
     * indicator and reloads. Every branch of loadUserInfo ends in showMemberInfo, which hides the
     * indicator even when the record is null.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventObservable.getInstance().addObserver(userInfoObserver);

        if (!BaseFragment.skipRefresh) {
            ((MainActivity) getHostActivity()).showLoading();
            loadUserInfo();//注入用戶基本資料
        }
    }

    /**
     * Checks every field, shows the error label of each failing field, and returns false with a
     * toast of the first problem found. hint holds that first message: each check sets it only
     * while it is still empty, so later failures add labels but keep the toast. Each label is
     * hidden before its checks run, so labels left from an earlier call disappear once fixed. For
     * example, an empty required name plus a malformed email shows both labels but toasts only the
     * name field's hint.
     */
    public boolean validateInput() {
        String hint = null;

        nameError.setVisibility(View.GONE);
        if (userConstraints.isNameRequired() && TextUtils.isEmpty(nameEdit.getText().toString())) {
            if (TextUtils.isEmpty(hint)) {
                // For a missing required value the toast is the field's hint, which
                // showUserConstraints sets to its required wording.
                hint = nameEdit.getHint().toString();
            }
            nameError.setVisibility(View.VISIBLE);
            nameError.setText(getString(R.string.message_input_error_empty));
        }
        // The length check runs even after the empty check failed; its label text replaces the one
        // set above, while hint keeps the first message.
        if (inputValidator.matches(nameEdit.getText().toString(), InputValidator.Type.OVER_32Bytes)) {
            if (TextUtils.isEmpty(hint)) {
                hint = getString(R.string.message_input_error_format);
            }
            nameError.setVisibility(View.VISIBLE);
            nameError.setText(getString(R.string.message_input_error_input));
        }

        // Sex is checked only for being empty when required.
        sexError.setVisibility(View.GONE);
        if (userConstraints.isSexRequired() && TextUtils.isEmpty(sexEdit.getText().toString())) {
            if (TextUtils.isEmpty(hint)) {
                hint = sexEdit.getHint().toString();
            }
            sexError.setVisibility(View.VISIBLE);
            sexError.setText(getString(R.string.message_input_error_empty));
        }

        birthdayError.setVisibility(View.GONE);
        if (userConstraints.isBirthRequired() && TextUtils.isEmpty(birthdayEdit.getText().toString())) {
            if (TextUtils.isEmpty(hint)) {
                hint = birthdayEdit.getHint().toString();
            }
            birthdayError.setVisibility(View.VISIBLE);
            birthdayError.setText(getString(R.string.message_input_error_empty));
        }

        emailError.setVisibility(View.GONE);
        if (userConstraints.isEmailRequired() && TextUtils.isEmpty(emailEdit.getText().toString())) {
            if (TextUtils.isEmpty(hint)) {
                hint = emailEdit.getHint().toString();
            }
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_error_empty));
        }

        // When SPACE matches, the EMAIL format check is skipped, so an address that matches both
        // reports the space message. These two checks run whether or not email is required.
        if (inputValidator.matches(emailEdit.getText().toString(), InputValidator.Type.SPACE)) {
            if (TextUtils.isEmpty(hint)) {
                hint = getString(R.string.message_input_error_space);
            }
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_error_input));
        } else if (!inputValidator.matches(emailEdit.getText().toString(), InputValidator.Type.EMAIL)) {
            if (TextUtils.isEmpty(hint)) {
                hint = getString(R.string.message_input_error_format);
            }
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_error_input));
        }

        // Mobile carrier is optional: an empty value passes, and only a non-empty one is checked
        // for SPACE and then for the MobileCarrier format. The label colors are set here because
        // the mobileCarrierWatcher also uses this label for neutral instruction text in other
        // colors.
        if (Config.mobileCarrierEnabled) {
            mobileCarrierError.setVisibility(View.GONE);
            if (mobileCarrierEdit.getText().toString().length() != 0) {
                if (inputValidator.matches(mobileCarrierEdit.getText().toString(),
                        InputValidator.Type.SPACE)) {
                    if (TextUtils.isEmpty(hint)) {
                        hint = getString(R.string.message_input_error_space);
                    }
                    mobileCarrierError.setVisibility(View.VISIBLE);
                    mobileCarrierError.setText(getString(R.string.message_input_error_format2));
                    mobileCarrierError.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    mobileCarrierError.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                } else if (!inputValidator.matches(mobileCarrierEdit.getText().toString(),
                        InputValidator.Type.MobileCarrier)) {
                    if (TextUtils.isEmpty(hint)) {
                        hint = getString(R.string.message_input_error_format2);
                    }
                    mobileCarrierError.setVisibility(View.VISIBLE);
                    mobileCarrierError.setText(getString(R.string.message_input_error_format2));
                    mobileCarrierError.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    mobileCarrierError.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                }
            }
        }

        // City and address share one error label; when the address is required, either being empty
        // shows the empty message.
        addressError.setVisibility(View.GONE);
        if (userConstraints.isAddressRequired()) {
            if (TextUtils.isEmpty(cityEdit.getText().toString())) {
                if (TextUtils.isEmpty(hint)) {
                    hint = cityEdit.getHint().toString();
                }
                addressError.setVisibility(View.VISIBLE);
                addressError.setText(getString(R.string.message_input_error_empty));
            }
            if (TextUtils.isEmpty(addressEdit.getText().toString())) {
                if (TextUtils.isEmpty(hint)) {
                    hint = addressEdit.getHint().toString();
                }
                addressError.setVisibility(View.VISIBLE);
                addressError.setText(getString(R.string.message_input_error_empty));
            }
        }

        // The SPACE check on the address runs even when the address is not required.
        if (inputValidator.matches(addressEdit.getText().toString(), InputValidator.Type.SPACE)) {
            if (TextUtils.isEmpty(hint)) {
                hint = getString(R.string.message_input_error_space);
            }
            addressError.setVisibility(View.VISIBLE);
            addressError.setText(getString(R.string.message_input_error_input));
        }

        contactNameError.setVisibility(View.GONE);
        if (userConstraints.isEmergContactNameRequired() && TextUtils.isEmpty(contactNameEdit.getText().toString())) {
            if (TextUtils.isEmpty(hint)) {
                hint = contactNameEdit.getHint().toString();
            }
            contactNameError.setVisibility(View.VISIBLE);
            contactNameError.setText(getString(R.string.message_input_error_empty));
        }
        // As with email, a SPACE match skips the second check; here the second check is the
        // OVER_32Bytes length limit.
        if (inputValidator.matches(contactNameEdit.getText().toString(), InputValidator.Type.SPACE)) {
            if (TextUtils.isEmpty(hint)) {
                hint = getString(R.string.message_input_error_space);
            }
            contactNameError.setVisibility(View.VISIBLE);
            contactNameError.setText(getString(R.string.message_input_error_input));
        } else if (inputValidator.matches(contactNameEdit.getText().toString(), InputValidator.Type.OVER_32Bytes)) {
            if (TextUtils.isEmpty(hint)) {
                hint = getString(R.string.message_input_error_format);
            }
            contactNameError.setVisibility(View.VISIBLE);
            contactNameError.setText(getString(R.string.message_input_error_input));
        }

        // Unlike mobile carrier, the PHONE format check also runs on an empty value, so whether an
        // empty optional phone passes depends on what PHONE accepts.
        contactPhoneError.setVisibility(View.GONE);
        if (userConstraints.isEmergContactPhoneRequired() && TextUtils.isEmpty(contactPhoneEdit.getText().toString())) {
            if (TextUtils.isEmpty(hint)) {
                hint = contactPhoneEdit.getHint().toString();
            }
            contactPhoneError.setVisibility(View.VISIBLE);
            contactPhoneError.setText(getString(R.string.message_input_error_empty));
        }
        if (inputValidator.matches(contactPhoneEdit.getText().toString(), InputValidator.Type.SPACE)) {
            if (TextUtils.isEmpty(hint)) {
                hint = getString(R.string.message_input_error_space);
            }
            contactPhoneError.setVisibility(View.VISIBLE);
            contactPhoneError.setText(getString(R.string.message_input_error_input));
        } else if (!inputValidator.matches(contactPhoneEdit.getText().toString(), InputValidator.Type.PHONE)) {
            if (TextUtils.isEmpty(hint)) {
                hint = getString(R.string.message_input_error_format);
            }
            contactPhoneError.setVisibility(View.VISIBLE);
            contactPhoneError.setText(getString(R.string.message_input_error_input));
        }

        // The keyboard is hidden whether or not validation passed.
        hideKeyboard();

        if (!TextUtils.isEmpty(hint)) {
            Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Points the host's toolbar button at MainActivity.onToolbarButtonClick each time the fragment
     * attaches; the cast requires the host activity to be MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).toolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onToolbarButtonClick();
            }
        });
    }


    /**
     * Fetches constraints first and member info only after they succeed, so hints and required
     * flags are in place before the fields are filled. When the constraints call fails, member
     * info is not fetched and the cached constraints and member info are shown.
     */
    public void loadUserInfo() {
        if (NetworkUtil.checkConnection(getContext(), 0)) {
            new ApiTask(getContext()) {
                @Override
                public void onFailure() {
                    // Falls back to the cached copies; if the cache is empty Gson yields null and
                    // showUserConstraints and showMemberInfo ignore it.
                    String data = CacheUtil.get(getContext(), "UserInfoConstraints");
                    UserInfoConstraints constraints = new Gson().fromJson(data, new TypeToken<UserInfoConstraints>() {
                    }.getType());

                    showUserConstraints(constraints);

                    data = CacheUtil.get(getContext(), "infoMember");
                    MemberInfo memberInfo = new Gson().fromJson(data, new TypeToken<MemberInfo>() {
                    }.getType());
                    showMemberInfo(memberInfo);
                }

                @Override
                public void onSuccess(Object result) {
                    showUserConstraints((UserInfoConstraints) result);

                    new ApiTask(getContext()) {
                        @Override
                        public void onFailure() {
                            // Only member info falls back to the cache here; the constraints just
                            // received from the server stay applied.
                            String data = CacheUtil.get(getContext(), "infoMember");
                            MemberInfo memberInfo = new Gson().fromJson(data, new TypeToken<MemberInfo>() {
                            }.getType());

                            showMemberInfo(memberInfo);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            showMemberInfo((MemberInfo) result);
                        }

                        @Override
                        public void onStart() {

                        }
                    }.fetchMemberInfo();
                }

                @Override
                public void onStart() {

                }
            }.fetchUserInfoConstraints();
        } else {
            // Offline, both values come straight from the cache, constraints first, as in the
            // failure path above.
            String data = CacheUtil.get(getContext(), "UserInfoConstraints");
            UserInfoConstraints constraints = new Gson().fromJson(data, new TypeToken<UserInfoConstraints>() {
            }.getType());
            showUserConstraints(constraints);

            data = CacheUtil.get(getContext(), "infoMember");
            MemberInfo memberInfo = new Gson().fromJson(data, new TypeToken<MemberInfo>() {
            }.getType());
            showMemberInfo(memberInfo);
        }
    }

    /**
     * Applies a non-null constraints object. It stores the object for validateInput, saves each
     * required flag except sex to preferences as the text "true" or "false", and switches each
     * field's hint between its required and optional wording. A null argument, such as Gson's
     * result for an empty cache, leaves everything unchanged.
     */
    private void showUserConstraints(UserInfoConstraints userConstraints) {
        if (userConstraints != null) {
            this.userConstraints = userConstraints;

            PrefsUtil.put(getContext(), "UserInfoName",
                    String.valueOf(userConstraints.isNameRequired()), "boolean");
            PrefsUtil.put(getContext(), "UserInfoBirth",
                    String.valueOf(userConstraints.isBirthRequired()), "boolean");
            PrefsUtil.put(getContext(), "UserInfoEmail",
                    String.valueOf(userConstraints.isEmailRequired()), "boolean");
            PrefsUtil.put(getContext(), "UserInfoAddress",
                    String.valueOf(userConstraints.isAddressRequired()), "boolean");
            PrefsUtil.put(getContext(), "UserInfoEmergContactName",
                    String.valueOf(userConstraints.isEmergContactNameRequired()), "boolean");
            PrefsUtil.put(getContext(), "UserInfoEmergContactPhone",
                    String.valueOf(userConstraints.isEmergContactPhoneRequired()), "boolean");

            // The hints matter beyond display: validateInput toasts a field's hint as the message
            // for a missing required value, and initCityPicker uses the city hint as its first
            // entry.
            if (userConstraints.isNameRequired()) {
                nameEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_16words));
            } else {
                nameEdit.setHint(getString(R.string.fragment_my_edit_please_key_16words));
            }
            if (userConstraints.isBirthRequired()) {
                birthdayEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_birth));
            } else {
                birthdayEdit.setHint(getString(R.string.fragment_my_edit_please_key_birth));
            }
            if (userConstraints.isEmailRequired()) {
                emailEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_email));
            } else {
                emailEdit.setHint(getString(R.string.fragment_my_edit_please_key_email));
            }
            if (userConstraints.isAddressRequired()) {
                cityEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_city));
                addressEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_address));
            } else {
                cityEdit.setHint(getString(R.string.fragment_my_edit_please_key_city));
                addressEdit.setHint(getString(R.string.fragment_my_edit_please_key_address));
            }
            if (userConstraints.isEmergContactNameRequired()) {
                contactNameEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_16words));
            } else {
                contactNameEdit.setHint(getString(R.string.fragment_my_edit_please_key_16words));
            }
            if (userConstraints.isEmergContactPhoneRequired()) {
                contactPhoneEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_phone));
            } else {
                contactPhoneEdit.setHint(getString(R.string.fragment_my_edit_please_key_phone));
            }
        }
    }


    /**
     * Writes a loaded record into the form. Name, sex, birthday and both emergency contact fields
     * become read-only, with their title disabled and tag shown, once the record holds a value for
     * them; sex counts as missing only when it is -1. Email, city, address and mobile carrier stay
     * editable. The method ends by hiding the loading indicator, also for a null record.
     */
    private void showMemberInfo(MemberInfo memberInfo) {
        if (memberInfo != null) {
            this.memberInfo = memberInfo;

            // 會員圖片
            if (memberInfo.getPhoto() != null) {
                memberImage.setImageURI(this.memberInfo.getPhoto().getUrl());
            }
            //會員帳號
            accountText.setText(PrefsUtil.get(getContext(), "member_account", "string"));

            // The title is enabled and the tag hidden only while no name is on record; e.g. an
            // empty name leaves the field editable, and "Amy" makes it read-only with the tag
            // shown.
            nameTitle.setEnabled(TextUtils.isEmpty(this.memberInfo.getName()));

            nameTag.setVisibility(TextUtils.isEmpty(this.memberInfo.getName()) ? View.GONE : View.VISIBLE);

            nameEdit.setText(this.memberInfo.getName());
            nameEdit.setEnabled(TextUtils.isEmpty(this.memberInfo.getName()));

            sexTitle.setEnabled(this.memberInfo.getSex() == -1);
            sexTag.setVisibility(this.memberInfo.getSex() == -1 ? View.GONE : View.VISIBLE);

            // Sex 0 and 1 map to the two picker strings; any other value leaves the text as it
            // was. The tag always receives the raw number, which onCloseClick compares against.
            if (this.memberInfo.getSex() == 0) {
                sexEdit.setText(getString(R.string.fragment_my_edit_sex_miss));
            } else if (this.memberInfo.getSex() == 1) {
                sexEdit.setText(getString(R.string.fragment_my_edit_sex_mr));
            }
            sexEdit.setTag(memberInfo.getSex());
            sexEdit.setEnabled(this.memberInfo.getSex() == -1);

            birthdayTitle.setEnabled(TextUtils.isEmpty(this.memberInfo.getBirthday()));
            birthdayTag.setVisibility(TextUtils.isEmpty(this.memberInfo.getBirthday()) ? View.GONE : View.VISIBLE);

            birthdayEdit.setText(this.memberInfo.getBirthday());
            birthdayEdit.setEnabled(TextUtils.isEmpty(this.memberInfo.getBirthday()));

            // On the first load the value is set before the watcher is attached, so the watcher
            // does not run for it; updateEmailState below sets the initial email state instead.
            emailEdit.setText(this.memberInfo.getEmail());
            emailEdit.addTextChangedListener(emailWatcher);
            if (Config.mobileCarrierEnabled) {
                mobileCarrierEdit.setText(this.memberInfo.getMobileCarrier());
                mobileCarrierEdit.addTextChangedListener(mobileCarrierWatcher);
            }

            cityEdit.setText(this.memberInfo.getCity());
            addressEdit.setText(this.memberInfo.getAddress());

            contactNameTitle.setEnabled(TextUtils.isEmpty(this.memberInfo.getEmergContactName()));
            contactNameTag.setVisibility(TextUtils.isEmpty(this.memberInfo.getEmergContactName()) ? View.GONE : View.VISIBLE);

            contactNameEdit.setText(this.memberInfo.getEmergContactName());
            contactNameEdit.setEnabled(TextUtils.isEmpty(this.memberInfo.getEmergContactName()));

            contactPhoneTitle.setEnabled(TextUtils.isEmpty(this.memberInfo.getEmergContactPhone()));
            contactPhoneTag.setVisibility(TextUtils.isEmpty(this.memberInfo.getEmergContactPhone()) ? View.GONE : View.VISIBLE);

            contactPhoneEdit.setText(this.memberInfo.getEmergContactPhone());
            contactPhoneEdit.setEnabled(TextUtils.isEmpty(this.memberInfo.getEmergContactPhone()));

            // Each partner is copied into an adapter item with its name, code and id.
            List<PartnerAdapter.Item> partnerList = new ArrayList<>();

            for (MemberInfo.Partner r : memberInfo.getPartners()) {
                PartnerAdapter.Item entity = new PartnerAdapter.Item(r.getName(), r.getCode(), r.getId());
                partnerList.add(entity);
            }

            partnerDialog.setPartners(partnerList);

            // The partner entry, its arrow and the divider line are shown only when there is at
            // least one partner.
            partnerEntry.setVisibility(partnerList.isEmpty() ? View.GONE : View.VISIBLE);
            nextArrow.setVisibility(partnerList.isEmpty() ? View.GONE : View.VISIBLE);
            accountLine.setVisibility(partnerList.isEmpty() ? View.GONE : View.VISIBLE);
            // originalEmail and emailVerified are refreshed last, right before updateEmailState
            // reads them.
            originalEmail = this.memberInfo.getEmail();
            emailVerified = this.memberInfo.isEmailVerified();
            updateEmailState();
        }

        ((MainActivity) getHostActivity()).hideLoading();
    }

    /**
     * Sets the email area from the loaded state only, not from the typed text; the watcher handles
     * edits. No address shows instruction text in the instruction colors and leaves the tag as it
     * was. A verified address shows the tag. An unverified one hides the tag and shows the same
     * instruction text.
     */
    private void updateEmailState() {
        // email未填
        if (TextUtils.isEmpty(originalEmail)) {
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_email_instruction));
            emailError.setTextColor(getContext().getResources().getColor(R.color.color_email_instruction));
            emailError.setBackgroundColor(getContext().getResources().getColor(R.color.color_email_instruction_background));
        }
        // 驗證成功
        else if (emailVerified) {
            emailTag.setVisibility(View.VISIBLE);
        }
        // 未驗證
        else {
            emailTag.setVisibility(View.INVISIBLE);
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_email_instruction));
            emailError.setTextColor(getContext().getResources().getColor(R.color.color_email_instruction));
            emailError.setBackgroundColor(getContext().getResources().getColor(R.color.color_email_instruction_background));
        }
    }

    /**
     * First step of deleting an account. CONFIRM leaves this screen and opens the INTRODUCTION
     * page with argument 2, OTHER closes this dialog and opens the second notice, and CANCEL only
     * closes it.
     */
    private void showDeleteNotice1() {
        deleteNoticeDialog1.setTitle(getContext().getResources().getString(R.string.del_notice1_title));
        deleteNoticeDialog1.setContent(getContext().getResources().getString(R.string.del_notice1_content));
        deleteNoticeDialog1.setContentGravity(Gravity.CENTER_HORIZONTAL);

        DialogButton btn1 = new DialogButton(getString(R.string.del_notice1_btn1));
        btn1.setTextColor(Color.parseColor(Config.dialogButtonColor));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().onBackPressed();
                ((MainActivity) getHostActivity()).switchPage(MainActivity.Page.INTRODUCTION, 2);
            }
        });
        deleteNoticeDialog1.addButton("CONFIRM", btn1);

        DialogButton btn2 = new DialogButton(getString(R.string.del_notice1_btn2));
        btn2.setTextColor(Color.parseColor(Config.dialogButtonColor));
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNoticeDialog1.dismiss();
                showDeleteNotice2();
            }
        });
        deleteNoticeDialog1.addButton("OTHER", btn2);

        DialogButton btn3 = new DialogButton(getString(R.string.del_notice1_btn3));
        btn3.setTextColor(Color.parseColor(Config.dialogButtonColor));
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNoticeDialog1.dismiss();
            }
        });
        deleteNoticeDialog1.addButton("CANCEL", btn3);

        deleteNoticeDialog1.show(getFragmentManager(), "EditMemberInfoFragment");
    }

    /**
     * Second step of deleting an account. OTHER is the only button that calls deleteAccount;
     * CONFIRM goes to the same INTRODUCTION page as the first notice, and CANCEL only closes the
     * dialog.
     */
    private void showDeleteNotice2() {
        deleteNoticeDialog2.setTitle(getContext().getResources().getString(R.string.del_notice2_title));
        deleteNoticeDialog2.setContent(getContext().getResources().getString(R.string.del_notice2_content));
        deleteNoticeDialog2.setContentGravity(Gravity.CENTER_HORIZONTAL);

        DialogButton btn1 = new DialogButton(getString(R.string.del_notice2_btn1));
        btn1.setTextColor(Color.parseColor(Config.dialogButtonColor));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().onBackPressed();
                ((MainActivity) getHostActivity()).switchPage(MainActivity.Page.INTRODUCTION, 2);
            }
        });
        deleteNoticeDialog2.addButton("CONFIRM", btn1);

        DialogButton btn2 = new DialogButton(getString(R.string.del_notice2_btn2));
        btn2.setTextColor(Color.parseColor(Config.dialogButtonColor));
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNoticeDialog2.dismiss();
                deleteAccount();
            }
        });
        deleteNoticeDialog2.addButton("OTHER", btn2);

        DialogButton btn3 = new DialogButton(getString(R.string.del_notice2_btn3));
        btn3.setTextColor(Color.parseColor(Config.dialogButtonColor));
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNoticeDialog2.dismiss();
            }
        });
        deleteNoticeDialog2.addButton("CANCEL", btn3);

        deleteNoticeDialog2.show(getFragmentManager(), "EditMemberInfoFragment");
    }

    /**
     * Opens a date picker that starts at today's date. The chosen year, month and day are written
     * into the same Calendar and formatted with DateUtil.PATTERN_DATE into the birthday field. The
     * month index passes from the picker to Calendar.set unchanged, since both count January as 0.
     */
    public void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getContext(), R.style.DefaultDatePickerDialogStyle, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                String date = DateUtil.format(calendar.getTime(), DateUtil.PATTERN_DATE);
                birthdayEdit.setText(date);
            }
        },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * The preselected row comes from the field text: the miss string gives 0, the mr string gives
     * 1, and anything else gives -1, which leaves no row checked. Choosing a row writes that row's
     * text into the field and stores the row index as the tag, which onCloseClick compares with
     * the saved sex number.
     */
    public void showSexPicker() {
        final String[] sexes = getContext().getResources().getStringArray(R.array.fragment_my_edit_sexs);
        final int sexIndex = sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_miss)) ? 0 : sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_mr)) ? 1 : -1;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.fragment_my_edit_please_choose_sex));

        builder.setSingleChoiceItems(
                sexes, sexIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String sex = sexes[which];
                        sexEdit.setText(sex);
                        sexEdit.setTag(which);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Disables the close control against repeated taps. If the member already has a name and no
     * compared field differs from memberInfo, it leaves at once; otherwise it asks for
     * confirmation first.
     */
    public void onCloseClick(View sender) {
        sender.setEnabled(false);

        Analytics.getInstance().getTracker().logEvent(AnalyticsEvent.UserProfile_Close);
        // Saved values that are null or empty compare as "", since field text is never null; e.g.
        // a record without a city matches an empty city field. The (int) cast needs the sex tag
        // set by showMemberInfo or showSexPicker. Mobile carrier is not part of this comparison.
        if (!TextUtils.isEmpty(memberInfo.getName())) {
            if (nameEdit.getText().toString().equals(memberInfo.getName())
                    && (int) sexEdit.getTag() == memberInfo.getSex()
                    && birthdayEdit.getText().toString().equals(TextUtils.isEmpty(memberInfo.getBirthday()) ? "" : memberInfo.getBirthday())
                    && emailEdit.getText().toString().equals(TextUtils.isEmpty(memberInfo.getEmail()) ? "" : memberInfo.getEmail())
                    && cityEdit.getText().toString().equals(TextUtils.isEmpty(memberInfo.getCity()) ? "" : memberInfo.getCity())
                    && addressEdit.getText().toString().equals(TextUtils.isEmpty(memberInfo.getAddress()) ? "" : memberInfo.getAddress())
                    && contactNameEdit.getText().toString().equals(TextUtils.isEmpty(memberInfo.getEmergContactName()) ? "" : memberInfo.getEmergContactName())
                    && contactPhoneEdit.getText().toString().equals(TextUtils.isEmpty(memberInfo.getEmergContactPhone()) ? "" : memberInfo.getEmergContactPhone())) {
                // Nothing changed: the control is enabled again, a broadcast asks the app to
                // refresh member data, and the screen closes without a dialog.
                sender.setEnabled(true);
                Intent intent = new Intent(MemberBroadcast.ACTION_UPDATE);
                getContext().sendBroadcast(intent);
                getHostActivity().onBackPressed();
                return;
            }
        }

        // A member without a name gets a different warning message. Confirming leaves without
        // saving and enables the control again first.
        String message = getString(R.string.fragment_my_dialog_context_04);
        if (TextUtils.isEmpty(memberInfo.getName())) {
            message = getString(R.string.fragment_my_dialog_context_02);
        }

        final MessageDialog dialog = new MessageDialog();
        dialog.setSourceView(sender);
        dialog.setMessage(message);
        DialogButton btn1 = new DialogButton(getString(R.string.default_text_determine), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sender.setEnabled(true);
                getHostActivity().onBackPressed();
            }
        });
        btn1.setTextColor(Color.parseColor(Config.themeColor));
        dialog.addButton("CONFIRM", btn1);

        DialogButton btn2 = new DialogButton(getString(R.string.default_text_cancel));
        btn2.setTextColor(Color.parseColor(Config.themeColor));
        dialog.addButton("CANCEL", btn2);
        dialog.show(getFragmentManager(), "EditMemberInfoFragment");
    }

    /**
     * Validates the form, builds an InfoMemberRequest from the fields and sends it through
     * ApiTask.updateMemberInfo. The save control stays disabled while the request is pending and
     * is enabled again when validation fails or when either ApiTask callback runs.
     */
    public void onSaveClick(View sender) {
        sender.setEnabled(false);

        Analytics.getInstance().getTracker().logEvent(AnalyticsEvent.UserProfile_Save);
        if (!validateInput()) {
            sender.setEnabled(true);
            return; //先檢核輸入的資料
        }


        // Sex is taken from the text, not the tag: the miss string gives 0, the mr string 1,
        // anything else -1. Every slash in the birthday becomes a dash, e.g. "2000/01/31" is sent
        // as "2000-01-31". The mobile carrier is sent only when that feature is on, and null
        // otherwise.
        final InfoMemberRequest infoMemberRequest;
        if (Config.mobileCarrierEnabled) {
            infoMemberRequest = new InfoMemberRequest(nameEdit.getText().toString(),
                    sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_miss)) ? 0 : sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_mr)) ? 1 : -1,
                    birthdayEdit.getText().toString().replace("/", "-"),
                    emailEdit.getText().toString(),
                    cityEdit.getText().toString(),
                    addressEdit.getText().toString(),
                    contactNameEdit.getText().toString(),
                    contactPhoneEdit.getText().toString(),
                    mobileCarrierEdit.getText().toString());
        } else {
            infoMemberRequest = new InfoMemberRequest(nameEdit.getText().toString(),
                    sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_miss)) ? 0 : sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_mr)) ? 1 : -1,
                    birthdayEdit.getText().toString().replace("/", "-"),
                    emailEdit.getText().toString(),
                    cityEdit.getText().toString(),
                    addressEdit.getText().toString(),
                    contactNameEdit.getText().toString(),
                    contactPhoneEdit.getText().toString(),
                    null);
        }

        // onStart disables the control again and shows the loading indicator; onFailure enables
        // the control and hides the indicator, leaving the user on the form.
        final ApiTask apiTask = new ApiTask(getContext()) {
            @Override
            public void onFailure() {
                sender.setEnabled(true);
                ((MainActivity) getHostActivity()).hideLoading();
            }

            @Override
            public void onSuccess(Object result) {
                sender.setEnabled(true);

                // After a successful save, an empty or unchanged email closes the screen. A new
                // address triggers sendVerifyEmail instead, which closes the screen when it gets a
                // response, so loading is not hidden on that path until that request ends.
                if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                    ((MainActivity) getHostActivity()).hideLoading();
                    getHostActivity().onBackPressed();
                } else if (emailEdit.getText().toString().equals(originalEmail)) {
                    ((MainActivity) getHostActivity()).hideLoading();
                    getHostActivity().onBackPressed();
                } else {
                    final String email = emailEdit.getText().toString();
                    final String mobile = "886" + accountText.getText().toString().substring(1, 10);

                    String hashString = Config.brandId + "_" + mobile + "_" + email;
                    String hash = HashUtil.hash(hashString);

                    EmailVerifyRequest emailVerifyRequest = new EmailVerifyRequest(hash, mobile);
                    sendVerifyEmail(emailVerifyRequest);
                }
            }

            @Override
            public void onStart() {
                sender.setEnabled(false);
                ((MainActivity) getHostActivity()).showLoading();
            }
        };

        // A member who already has a name is saved at once. A first save, with no name on record,
        // is sent only from the confirmation dialog; showMemberInfo makes name, sex, birthday and
        // contact fields read-only once they hold values.
        if (!TextUtils.isEmpty(memberInfo.getName())) {
            apiTask.updateMemberInfo(infoMemberRequest);
            return;
        }


        final MessageDialog dialog = new MessageDialog();
        dialog.setSourceView(sender);
        dialog.setMessage(getString(R.string.fragment_my_dialog_context_01));
        DialogButton btn1 = new DialogButton(getString(R.string.default_text_determine),
                0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts only from the confirm button; the dialog enables the button
                // again when it closes.
                dialog.dismiss();

                apiTask.updateMemberInfo(infoMemberRequest);
            }
        });
        btn1.setTextColor(Color.parseColor(Config.themeColor));
        dialog.addButton("CONFIRM", btn1);

        DialogButton btn2 = new DialogButton(getString(R.string.default_text_cancel));
        btn2.setTextColor(Color.parseColor(Config.themeColor));
        dialog.addButton("CANCEL", btn2);
        dialog.show(getFragmentManager(), "EditMemberInfoFragment");
    }

    /**
     * Fills the city picker with the current city hint as entry 0, followed by a fixed list of
     * city names, and starts the selection at 0. The list is cleared first, so calling this again
     * rebuilds the same entries instead of appending.
     */
    private void initCityPicker() {
        cityList.clear();
        cityList.add(cityEdit.getHint().toString());

        cityList.add("臺北市");
        cityList.add("基隆市");
        cityList.add("新北市");
        cityList.add("宜蘭縣");
        cityList.add("新竹市");
        cityList.add("新竹縣");
        cityList.add("桃園市");
        cityList.add("苗栗縣");
        cityList.add("臺中市");
        cityList.add("彰化縣");
        cityList.add("南投縣");
        cityList.add("嘉義市");
        cityList.add("嘉義縣");
        cityList.add("雲林縣");
        cityList.add("臺南市");
        cityList.add("高雄市");
        cityList.add("屏東縣");
        cityList.add("花蓮縣");
        cityList.add("臺東縣");
        cityList.add("澎湖縣");
        cityList.add("金門縣");
        cityList.add("連江縣");

        String[] cityArray = cityList.toArray(new String[cityList.size()]);

        cityPicker.setItems(cityArray);
        cityPicker.setSelection(0);
        cityPicker.setOnItemSelectedListener(new ItemPickerDialog.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index, String item) {
                // The comparison uses the hint at the moment of picking, so entry 0 clears the
                // field only while the hint still equals the text it had when the list was built.
                cityEdit.setText(item);
                // Picking the hint entry clears the city
                if (cityEdit.getHint().toString().equals(item))
                    cityEdit.getText().clear();
            }
        });
    }

    /**
     * Read from Config.accentColor when the fragment is constructed; onCreateView declares its own
     * local tintColor from Config.themeColor for the form styling.
     */
    int tintColor = Color.parseColor(Config.accentColor);
    /**
     * Turns an event into a TagAction from the args and the two values stored on the sender view
     * under tag_first and tag_second; the sender must be a TextView.
     */
    private EventCallback tagListener = new EventCallback() {
        @Override
        public void onEvent(Object args, Object sender) {
            final TextView senderView = (TextView) sender;

            new TagAction(getContext(), (TagArgs) args, senderView.getTag(R.id.tag_first), senderView.getTag(R.id.tag_second));
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Inflates the form, binds every view and listener, and creates the two text watchers. Member
     * data is not loaded here but in onResume, so the fields stay empty until showMemberInfo runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_member_info, container, false);

        // This local themeColor value, not the accentColor field, tints the close icon, the save
        // text and the change password button.
        int tintColor = Color.parseColor(Config.themeColor);

        //關閉資訊
        cancelImage = (ImageView) view.findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(clickListener);
        ViewUtil.tint(cancelImage, tintColor);

        //會員圖片
        memberImage = (SimpleDraweeView) view.findViewById(R.id.imageView_member);

        //儲存
        TextView saveButton = (TextView) view.findViewById(R.id.txt_member_save);
        saveButton.setOnClickListener(clickListener);

        int normalColor = getContext().getResources().getColor(R.color.color_textView_disable);
        // The save text color is a state list built from the disabled text color and the theme
        // color.
        saveButton.setTextColor(StyleUtil.createColorStateList(normalColor, tintColor, tintColor, tintColor, tintColor));

        //會員帳號
        accountText = (TextView) view.findViewById(R.id.textView_account_content);

        //變更密碼
        changePasswordButton = (Button) view.findViewById(R.id.btn_change_password);
        changePasswordButton.setOnClickListener(clickListener);

        normalColor = getContext().getResources().getColor(R.color.color_button_disable);
        changePasswordButton.setTextColor(StyleUtil.createColorStateList(normalColor, tintColor, tintColor, tintColor, tintColor));

        ViewUtil.setBackground(changePasswordButton,
                StyleUtil.createRoundedDrawable(10, 2, tintColor, getContext().getResources().getColor(R.color.color_disable_background)));
        //姓名
        nameTitle = (TextView) view.findViewById(R.id.textView_name_title);
        nameTag = (TextView) view.findViewById(R.id.textView_name_tag);
        nameError = (TextView) view.findViewById(R.id.textView_name_error);
        nameEdit = (EditText) view.findViewById(R.id.editText_name);

        nameEdit.setOnClickListener(clickListener);
        nameEdit.setOnKeyListener(keyListener);

        //性別
        sexTitle = (TextView) view.findViewById(R.id.textView_sex_title);
        sexTag = (TextView) view.findViewById(R.id.textView_sex_tag);
        sexError = (TextView) view.findViewById(R.id.textView_sex_error);
        sexEdit = (EditText) view.findViewById(R.id.editText_sex);

        // Sex, birthday and city send taps to clickListener, which opens their pickers; every
        // input also gets keyListener so the back key acts like close.
        sexEdit.setOnClickListener(clickListener);
        sexEdit.setOnKeyListener(keyListener);
        //生日
        birthdayTitle = (TextView) view.findViewById(R.id.textView_birthday_title);
        birthdayTag = (TextView) view.findViewById(R.id.textView_birthday_tag);
        birthdayError = (TextView) view.findViewById(R.id.textView_birthday_error);
        birthdayEdit = (EditText) view.findViewById(R.id.editText_birthday);

        birthdayEdit.setOnClickListener(clickListener);
        birthdayEdit.setOnKeyListener(keyListener);
        //email
        emailTag = (TextView) view.findViewById(R.id.textView_email_tag);
        emailError = (TextView) view.findViewById(R.id.textView_email_error);
        emailEdit = (EditText) view.findViewById(R.id.editText_email);

        emailEdit.setOnKeyListener(keyListener);

        //地址
        addressError = (TextView) view.findViewById(R.id.textView_address_error);
        cityEdit = (EditText) view.findViewById(R.id.editText_city);

        cityEdit.setOnClickListener(clickListener);
        cityEdit.setOnKeyListener(keyListener);
        addressEdit = (EditText) view.findViewById(R.id.editText_address);
        addressEdit.setOnKeyListener(keyListener);
        //緊急連絡人姓名
        contactNameTitle = (TextView) view.findViewById(R.id.textView_contact_name_title);
        contactNameTag = (TextView) view.findViewById(R.id.textView_contact_name_tag);
        contactNameError = (TextView) view.findViewById(R.id.textView_contact_name_error);
        contactNameEdit = (EditText) view.findViewById(R.id.editText_contact_name);

        contactNameEdit.setOnKeyListener(keyListener);
        //緊急連絡人電話
        contactPhoneTitle = (TextView) view.findViewById(R.id.textView_contact_phone_title);
        contactPhoneTag = (TextView) view.findViewById(R.id.textView_contact_phone_tag);

        contactPhoneError = (TextView) view.findViewById(R.id.textView_contact_phone_error);
        contactPhoneEdit = (EditText) view.findViewById(R.id.editText_contact_phone);

        contactPhoneEdit.setOnKeyListener(keyListener);

        // When the mobile carrier feature is off, the whole layout is hidden and its inner views
        // are never looked up.
        mobileCarrierLayout = (ConstraintLayout) view.findViewById(R.id.layoutMobileCarrier);
        if (Config.mobileCarrierEnabled) {
            mobileCarrierTitle = (TextView) view.findViewById(R.id.textView_mobile_carrier_title);
            mobileCarrierTag = (TextView) view.findViewById(R.id.textView_mobile_carrier_tag);

            mobileCarrierError = (TextView) view.findViewById(R.id.textView_mobile_carrier_error);
            mobileCarrierEdit = (EditText) view.findViewById(R.id.editText_mobile_carrier);
            mobileCarrierEdit.setOnKeyListener(keyListener);
        } else {
            mobileCarrierLayout.setVisibility(View.GONE);
        }

        // Without a stored sessionId the screen closes itself right away; the remaining views are
        // still bound below.
        if (PrefsUtil.get(getContext(), "sessionId", "string") == null) {
            getHostActivity().onBackPressed();
        } else {
            initCityPicker();
        }
        // 往來醫院
        this.partnerEntry = (TextView) view.findViewById(R.id.txt_member_partner);

        partnerEntry.setOnClickListener(clickListener);

        this.nextArrow = (ImageView) view.findViewById(R.id.img_next);

        this.accountLine = view.findViewById(R.id.view_account_line2);
        // 刪除帳號
        this.deleteAccountEntry = (TextView) view.findViewById(R.id.txt2);
        deleteAccountEntry.setOnClickListener(clickListener);

        initCityPicker();

        // Re-evaluates the email on every change. While the text equals the loaded verified
        // address, the label is hidden and the tag shown. Otherwise the tag is hidden and the
        // label shows instruction text for an address that passes EMAIL, or red error text when it
        // fails EMAIL or matches SPACE. Retyping the original verified address brings the tag
        // back.
        emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String email = emailEdit.getText().toString();

                // 仍為原始email 且 已驗證email
                if (email.equals(originalEmail) && emailVerified) {
                    emailError.setVisibility(View.INVISIBLE);
                    emailTag.setVisibility(View.VISIBLE);
                } else if (!inputValidator.matches(emailEdit.getText().toString(),
                        InputValidator.Type.SPACE)) {
                    if (inputValidator.matches(emailEdit.getText().toString(),
                            InputValidator.Type.EMAIL)) {
                        emailTag.setVisibility(View.INVISIBLE);
                        emailError.setVisibility(View.VISIBLE);
                        emailError.setText(getString(R.string.message_input_email_instruction));
                        emailError.setTextColor(getContext().getResources().getColor(R.color.color_email_instruction));
                        emailError.setBackgroundColor(getContext().getResources().getColor(R.color.color_email_instruction_background));
                    } else {
                        emailTag.setVisibility(View.INVISIBLE);
                        emailError.setVisibility(View.VISIBLE);
                        emailError.setText(getString(R.string.message_input_error_input));
                        emailError.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                        emailError.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                    }
                } else {
                    emailTag.setVisibility(View.INVISIBLE);
                    emailError.setVisibility(View.VISIBLE);
                    emailError.setText(getString(R.string.message_input_error_input));
                    emailError.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    emailError.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Keeps the mobile carrier label visible at all times: red format2 text for a value that
        // matches SPACE or fails MobileCarrier, and the neutral instruction text in hint colors
        // when the field is empty or valid. It is attached only when the feature is on.
        mobileCarrierWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mobileCarrierEdit.getText().toString().length() != 0) {
                    if (inputValidator.matches(mobileCarrierEdit.getText().toString(),
                            InputValidator.Type.SPACE)) {
                        mobileCarrierError.setVisibility(View.VISIBLE);
                        mobileCarrierError.setText(getString(R.string.message_input_error_format2));
                        mobileCarrierError.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                        mobileCarrierError.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                    } else if (!inputValidator.matches(mobileCarrierEdit.getText().toString(),
                            InputValidator.Type.MobileCarrier)) {
                        mobileCarrierError.setVisibility(View.VISIBLE);
                        mobileCarrierError.setText(getString(R.string.message_input_error_format2));
                        mobileCarrierError.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                        mobileCarrierError.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                    } else {
                        mobileCarrierError.setVisibility(View.VISIBLE);
                        mobileCarrierError.setText(getString(R.string.fragment_my_edit_please_key_in_mobile_carrier));
                        mobileCarrierError.setTextColor(getContext().getResources().getColor(R.color.color_hint_1));
                        mobileCarrierError.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
                    }
                } else {
                    mobileCarrierError.setVisibility(View.VISIBLE);
                    mobileCarrierError.setText(getString(R.string.fragment_my_edit_please_key_in_mobile_carrier));
                    mobileCarrierError.setTextColor(getContext().getResources().getColor(R.color.color_hint_1));
                    mobileCarrierError.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        return view;
    }


    // A released back key on any input acts like the close button
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the release of the back key is handled; returning true consumes it so it is not
            // handled again, and every other key and the press itself return false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                hideKeyboard();
                cancelImage.performClick();
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Dispatches taps by view id; an id without a case here does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.img_cancel:
                    onCloseClick(v);
                    break;
                case R.id.txt_member_save:
                    onSaveClick(v);
                    break;
                // After a password change the member is logged out without keeping the remembered
                // password, this screen is closed and the MY page opened.
                case R.id.btn_change_password:
                    Analytics.getInstance().getTracker().logEvent(AnalyticsEvent.UserProfile_ChangePassword);
                    ChangePasswordDialog dialog = new ChangePasswordDialog();
                    dialog.setListener(new OnPasswordChangeListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onPasswordChanged(String oldPassword, String newPassword) {
                            ((MainActivity) getHostActivity()).logout(false);
                            getHostActivity().onBackPressed();
                            ((MainActivity) getHostActivity()).switchPage(MainActivity.Page.MY, 0);
                        }
                    });
                    dialog.show(getFragmentManager(), "EditMemberInfoFragment");
                    break;
                // The city field requests focus before the picker opens.
                case R.id.editText_city:
                    v.requestFocus();
                    cityPicker.show(getFragmentManager(), "EditMemberInfoFragment");
                    break;
                case R.id.editText_birthday:
                    showDatePicker();
                    break;
                case R.id.editText_sex:
                    showSexPicker();
                    break;
                // Logs the analytics event and opens the partner list filled by showMemberInfo.
                case R.id.txt_member_partner: //　往來醫院
                    Analytics.getInstance().getTracker().logEvent(AnalyticsEvent.UserProfile_CheckPartner);
                    partnerDialog.show(getFragmentManager(), "EditMemberInfoFragment");
                    break;
                // Starts the two-step delete flow; nothing is deleted until the second notice's
                // OTHER button is pressed.
                case R.id.txt2: //　刪除帳號
                    showDeleteNotice1();
                    break;
            }
        }
    };

}
