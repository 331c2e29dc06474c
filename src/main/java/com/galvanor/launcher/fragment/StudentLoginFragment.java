/*
 * Runs the student login page: restores the saved username, optionally logs in automatically on
 * start, and otherwise logs in when the button is pressed after length checks. Preferences live in
 * SpUtils under keys such as is_auto_login, account_name and password_name, and each login press
 * rewrites is_auto_login as yes or no from the checkbox. onActivityCreated reads the network state
 * before trying auto-login, which only proceeds when connected. Links open registration, password
 * recovery and the system Wi-Fi settings.
 */
package com.galvanor.launcher.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.LoginUtil;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.progress.AdhesionLoadingView;

/**
 * Description：登陆相关的类
 */
public class StudentLoginFragment extends Fragment {
	EditText accountInput;
	EditText passwordInput;
	private TextView registerLink;
	/**
	 * Set from the inputs just before validateInput, which reads these fields rather than the
	 * views.
	 */
	String account = null;
	String password = null;
	CheckBox autoLoginBox;
	LauncherHomeActivity activity;
	private ImageView wifiOpenIcon;
	private ImageView gprsIcon;
	private TextView forgetPwdLink;
	private Boolean networkFlag;
	private NetworkInfo.State lastNetworkState;
	/**
	 * Set by updateNetworkState and unboxed by the auto-login check, so it must be assigned before
	 * that check runs.
	 */
	private Boolean networkConnected;
	private Button loginButton;
	RelativeLayout mainLayout;
	private StudentLoginFragment instance;
	private String hint;
	ProgressBar loginProgress;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_student_login, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loginButton = (Button) view.findViewById(R.id.btn_login);
		wifiOpenIcon = (ImageView) view.findViewById(R.id.iv_wifi_open);
		gprsIcon = (ImageView) view.findViewById(R.id.iv_gprs);
		autoLoginBox = (CheckBox) view.findViewById(R.id.cb_auto_login);
		accountInput = (EditText) view.findViewById(R.id.et_account_value);
		passwordInput = (EditText) view.findViewById(R.id.et_password_value);
		registerLink = (TextView) view.findViewById(R.id.tv_turn_register);
		mainLayout = (RelativeLayout) view.findViewById(R.id.rl_login_main);
		forgetPwdLink = (TextView) view.findViewById(R.id.tv_forget_pwd);
		loginProgress = (ProgressBar) view.findViewById(R.id.pb_login_progress);
		// Prefills the account field with the stored username when one exists.
		String username = SpUtils.getString(getActivity(), "username", "");
		LogUtils.logDebug("awj", "---username ==" + username);
		if (!username.equals("")) {
			accountInput.setText(username);
		}
		loginProgress.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (LauncherHomeActivity) getActivity();
		// Must precede the auto-login branch, which reads networkConnected.
		updateNetworkState();
		LogUtils.logDebug("awj", "=====flag=====" + networkConnected);
		showLoadingView();
		LogUtils.logDebug("awj", "=====idCheck=====" + SpUtils.getString(getActivity(), "is_auto_login", ""));
		if (SpUtils.getString(getActivity(), "is_auto_login", "").equals("yes")) {
			autoLoginBox.setChecked(true);
			accountInput.setText(SpUtils.getString(getActivity(), "account_name", ""));
			passwordInput.setText(SpUtils.getString(getContext(), "password_name", ""));
			if (networkConnected) {
				account = accountInput.getText().toString();
				password = passwordInput.getText().toString();
				// Missing saved credentials switch auto-login off so later starts skip this
				// branch.
				if (account.equals("") || password.equals("")) {
					SpUtils.putString(activity, "is_auto_login", "no");
				} else {
					String url = "http://www.launcher.example:8080/api/common/usr/studentLogin";
					LoginUtil.login(activity, url, account, password, 2, loginProgress);
				}
			} else {
				Toast.makeText(activity, getString(R.string.network_abnormal), Toast.LENGTH_SHORT).show();
			}
		} else {
			autoLoginBox.setChecked(false);
		}
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the background hides the soft keyboard.
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginProgress.setVisibility(View.VISIBLE);
				account = accountInput.getText().toString();
				password = passwordInput.getText().toString();
				// The checkbox choice is saved before validation, so it is stored even when the
				// input is rejected.
				if (autoLoginBox.isChecked()) {
					SpUtils.putString(getActivity(), "is_auto_login", "yes");
				} else {
					SpUtils.putString(getActivity(), "is_auto_login", "no");
				}
				if (validateInput()) {
					LogUtils.logError("awj", "student == acctount ==" + account);
					if (!account.equals("") && !password.equals("")) {
						String url = "http://www.launcher.example:8080/api/common/usr/studentLogin";
						LoginUtil.login(activity, url, account, password, 2, loginProgress);
					}
				}
			}
		});
		registerLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.REGISTER));
			}
		});
		wifiOpenIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read by the Wi-Fi page's Back button to decide it should return to this login
				// page.
				SpUtils.putBoolean(activity, "isOpenWifi", true);
				Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}
		});
		gprsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		forgetPwdLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.VERIFY_USERNAME));
			}
		});
	}

	/**
	 * CONNECTED sets networkConnected true; any other state sets it false only when it differs
	 * from lastNetworkState.
	 */
	private void updateNetworkState() {
		NetworkInfo.State status = FunctionUtils.getNetworkState(activity);
		if (status == NetworkInfo.State.CONNECTED) {
			networkConnected = true;
		} else {
			if (lastNetworkState != status) {
				networkConnected = false;
			}
		}
	}

	/**
	 * Checks in order and stops at the first failure with a toast: e.g. account abc fails the
	 * 6-character account rule, while account student1 with password 12345 fails the password
	 * length rule; only when all pass does it return true.
	 */
	final boolean validateInput() {
		boolean flag = false;
		if (account == null || account.equals("")) {
			Toast.makeText(activity, R.string.into_username, Toast.LENGTH_SHORT).show();
		} else if (account.length() < 6) {
			Toast.makeText(activity, getString(R.string.username_min6), Toast.LENGTH_SHORT).show();
		} else if (password == null || password.equals("")) {
			Toast.makeText(activity, getString(R.string.into_password), Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			Toast.makeText(activity, getString(R.string.password_min6), Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	public void showLoadingView() {
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centres the AdhesionLoadingView inside the new RelativeLayout.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		AdhesionLoadingView loadingView = new AdhesionLoadingView(activity);
		relativeLayout.addView(loadingView, layoutParams);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the progress bar in case a login left it showing.
		loginProgress.setVisibility(View.GONE);
		FragmentFactory.removeFragment(FragmentFactory.STUDENT_LOGIN);
		instance = null;
	}
}
