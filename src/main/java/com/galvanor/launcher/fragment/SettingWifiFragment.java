/*
 * Lists nearby Wi-Fi networks and connects to the one the user taps. onActivityCreated builds the
 * adapter and WifiUtils, then scanWifi empties the shared lists, turns Wi-Fi on, starts a scan and
 * checks every 3 seconds until Wi-Fi reports enabled; it then runs the handler's case 1, which
 * reloads scanResults and the current SSID and refills ssidList and securityList. The adapter
 * takes its count and items from scanResults but reads ssidList and securityList at the same
 * position, so the three lists must stay index-aligned. A tapped row shows details for the
 * connected network, reconnects with a password saved under its SSID, or asks for one.
 */
package com.galvanor.launcher.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.CommUtil.WifiPswDialog;
import com.galvanor.launcher.CommUtil.WifiUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.view.YFCustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：无线网络相关的类
 */
public class SettingWifiFragment extends Fragment {
	private ImageView backIcon;
	private TextView titleView;
	private String password;
	private ListView wifiListView;
	/**
	 * Filled by collectScanResults in scan order; entry i names scanResults.get(i).
	 */
	List<String> ssidList = new ArrayList<String>();
	/**
	 * Security label for the scan result at the same index, produced from its capabilities string.
	 */
	List<String> securityList = new ArrayList<String>();
	/**
	 * Replaced by the handler's case 1 with the list returned by WifiUtils and emptied by
	 * scanWifi; getCount uses its size, so rows appear only once a scan has been handled.
	 */
	List<ScanResult> scanResults = new ArrayList<ScanResult>();
	/**
	 * Reloaded on every handled scan; here it is only logged.
	 */
	List<WifiConfiguration> savedConfigs = new ArrayList<WifiConfiguration>();
	WifiUtils wifiUtils;
	private WifiListAdapter listAdapter;
	boolean wifiOpen;
	Button searchButton;
	Animation refreshAnimation;
	private LinearLayout refreshLayout;
	private Boolean scanPending;
	LauncherHomeActivity activity;
	/**
	 * SSID of the current connection without surrounding quotes, or empty when not connected;
	 * compared with row SSIDs to mark the connected row and to choose the click action.
	 */
	String currentSsid;
	private View selectedView;
	private RotateAnimation rotateAnimation;
	private LinearInterpolator interpolator;
	private ProgressBar progressBar;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					scanResults = wifiUtils.getScanResults();
					for (int i = 0; i < scanResults.size(); i++) {
						ScanResult sr = scanResults.get(i);
						LogUtils.logDebug("wifi", "ScanResult--SSID--" + sr.SSID);
						LogUtils.logDebug("wifi", "ScanResult--BSSID--" + sr.BSSID);
						LogUtils.logDebug("wifi", "ScanResult--level--" + sr.level);
					}

					savedConfigs = wifiUtils.getConfiguredNetworks();
					for (int i = 0; i < savedConfigs.size(); i++) {
						LogUtils.logDebug("wifi", "WifiConfiguration--networkId--" + savedConfigs.get(i).networkId);
						LogUtils.logDebug("wifi", "WifiConfiguration--SSID--" + savedConfigs.get(i).SSID);
						LogUtils.logDebug("wifi", "WifiConfiguration--BSSID--" + savedConfigs.get(i).BSSID);
					}

					wifiUtils.refreshConnectionInfo();
					String mac = wifiUtils.getMacAddress();
					// 去掉SSID两侧的引号; a device that is not connected reports "<unknown ssid>"
					String ssid = wifiUtils.getSsid();
					// The regex strips quotes only when they sit at both ends, e.g. "\"Office\""
					// becomes Office while an unquoted Office stays unchanged.
					currentSsid = "<unknown ssid>".equals(ssid) ? "" : ssid.replaceAll("^\"(.*)\"$", "$1");
					int ip = wifiUtils.getIpAddress();
					int networkId = wifiUtils.getNetworkId();
					LogUtils.logDebug("wifi", "WifiInfo---mac--" + mac + "--ssid--" + currentSsid + "--ip--" + ip
							+ "--id--" + networkId);

					if (ssidList != null) {
						// Appends to the lists scanWifi emptied, so each handled scan rebuilds
						// them from scratch.
						collectScanResults(scanResults, ssidList, securityList);
					}
					// Stops the spin started in onViewCreated, by a refresh click or after a
					// connect attempt.
					searchButton.clearAnimation();
					break;
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_setting_wifi, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleView = (TextView) view.findViewById(R.id.tv_setting_title);
		backIcon = (ImageView) view.findViewById(R.id.iv_icon_back);
		searchButton = (Button) view.findViewById(R.id.btn_wifi_search);
		wifiListView = (ListView) view.findViewById(R.id.lv_wifi_list);
		refreshLayout = (LinearLayout) view.findViewById(R.id.ll_refresh);
		refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_refresh);
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		refreshAnimation.setInterpolator(linearInterpolator);
		// The search button spins from creation until the first scan is handled.
		searchButton.startAnimation(refreshAnimation);
		searchButton.setVisibility(View.VISIBLE);
		scanPending = false;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity must be LauncherHomeActivity, otherwise this cast throws
		// ClassCastException.
		activity = (LauncherHomeActivity) getActivity();
		// setupViews must run before scanWifi, which uses wifiUtils, and before any scan is
		// handled, since collectScanResults notifies listAdapter.
		setupViews();
		scanWifi();
		bindListeners();
	}

	/**
	 * @Description:初始化标题、列表适配器和刷新动画
	 * @return: void
	 */
	private void setupViews() {
		titleView.setText(getString(R.string.setting_choose_wifi));
		listAdapter = new WifiListAdapter(ssidList, securityList);
		wifiListView.setAdapter(listAdapter);
		wifiUtils = new WifiUtils(getActivity());
		// Replaces refreshAnimation; the instance already started on searchButton keeps running
		// until clearAnimation, and later refreshes start this new one.
		refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_refresh);
		interpolator = new LinearInterpolator();
		refreshAnimation.setInterpolator(interpolator);
	}

	/**
	 * @Description:绑定返回、刷新和列表项的监听事件
	 * @return: void
	 */
	private void bindListeners() {
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set by the login page's Wi-Fi icon; while set, Back returns to the
				// login page and clears it, otherwise Back goes to the settings page.
				wifiOpen = SpUtils.getBoolean(activity, "isOpenWifi", false);
				if (wifiOpen) {
					activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
					SpUtils.putBoolean(activity, "isOpenWifi", false);
				} else {
					activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_SETTING));
				}
			}
		});
		refreshLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Click listeners already run on the UI thread, so runOnUiThread executes this
				// block at once.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						searchButton.startAnimation(refreshAnimation);
						scanWifi();
					}
				});
			}
		});
		wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handleItemClick(parent, view, position, id);
			}
		});
	}

	private void refreshWifi(View v) {
		scanWifi();
	}

	/**
	 * Each call posts its own polling runnable; e.g. if Wi-Fi becomes enabled 5 s after the call,
	 * the check at 3 s fails and reposts, and the one at 6 s handles the scan.
	 */
	final void scanWifi() {
		// All three lists are emptied together so they keep equal lengths and aligned indexes.
		scanResults.clear();
		ssidList.clear();
		securityList.clear();
		wifiUtils.openWifi();
		wifiUtils.startScan();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 等待WiFi开启, looking again later instead of holding the UI thread
				if (wifiUtils.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
					LogUtils.logDebug("wifi", "" + wifiUtils.getWifiState());
					handler.postDelayed(this, 3000);
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				// handleMessage is invoked directly, so the reload runs synchronously inside this
				// runnable rather than being queued.
				handler.handleMessage(msg);
			}
		}, 3000);
	}

	/**
	 * Adds one entry to each list per ScanResult in the same order, so duplicate SSIDs from
	 * different access points become separate rows.
	 */
	final void collectScanResults(List<ScanResult> scanResults, List<String> ssidList, List<String> securityList) {
		for (int i = 0; i < scanResults.size(); i++) {
			ScanResult scanResult = scanResults.get(i);
			String s = scanResult.SSID;
			String sb = scanResult.BSSID;
			String capabilities = scanResult.capabilities;
			String security = WifiUtils.getSecurityType(capabilities);
			int level = scanResult.level;
			if (!ssidList.add(s)) {
				LogUtils.logDebug("wifi", "SSID添加失败");
			}
			if (!securityList.add(security)) {
				LogUtils.logDebug("wifi", "BSSID添加失败");
			}
			LogUtils.logDebug("wifi", s + "--capabilities--" + capabilities + "--level--" + level);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理WiFi列表的item点击事件
	 */
	final void handleItemClick(AdapterView<?> parent, View view, final int position, long id) {
		selectedView = view;
		ScanResult scanResult = (ScanResult) listAdapter.getItem(position);
		String s = scanResult.SSID;
		LogUtils.logDebug("lyz", "s--" + s + "--currentConnectionSSID--" + currentSsid);
		// The code treats -1 as no saved configuration for this SSID.
		int networkId = wifiUtils.getConfiguredNetworkId(s);
		// Only when no network is connected is a saved configuration tried first; the checks below
		// still run afterwards.
		if (currentSsid == null || currentSsid.equals("")) {
			if (networkId != -1) {
				boolean connectSavedNetwork = wifiUtils.connectNetwork(networkId);
				if (connectSavedNetwork) {
					Toast.makeText(getActivity(), "连接保存WiFi成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Three outcomes: the connected network shows its details, an SSID with a password stored
		// in SpUtils reconnects with it, and any other SSID opens the password dialog.
		if (s.equals(currentSsid)) {
			showWifiInfoDialog(s, WifiUtils.getSecurityType(scanResult.capabilities));
		} else if (SpUtils.getString(activity, scanResults.get(position).SSID, "") != null
				&& !SpUtils.getString(activity, scanResults.get(position).SSID, "").equals("")) {
			connectWifi(SpUtils.getString(activity, scanResults.get(position).SSID, ""), position);
		} else {
			// The entered password goes to connectWifi together with the tapped position captured
			// here.
			WifiPswDialog wifiPswDialog = new WifiPswDialog(getActivity(), R.style.WifiDialogStyle, new WifiPswDialog.OnCustomDialogListener() {
				@Override
				public void onInput(String password) {
					connectWifi(password, position);
				}
			});
			wifiPswDialog.setCanceledOnTouchOutside(true);
			wifiPswDialog.show();
		}
	}

	/**
	 * Trims the password; null or blank input shows a cancel toast and connects nothing, e.g. "
	 * abc123 " becomes abc123 while "   " counts as cancel. Otherwise addNetwork yields a network
	 * id, and when it isn't -1 the id is connected; on success the password is stored under the
	 * SSID so the next tap on that row skips the dialog.
	 */
	private void connectWifi(String password, int position) {
		if (password != null) {
			password = password.trim();
		}
		this.password = password;
		if (password == null || password.equals("")) {
			Toast.makeText(getActivity(), "取消", Toast.LENGTH_SHORT).show();
		} else {
			int res = wifiUtils.addNetwork(scanResults, scanResults.get(position).SSID, password);
			LogUtils.logInfo("WifiPswDialog", String.valueOf(res));
			if (res != -1) {
				wifiUtils.getConfiguredNetworks();
				boolean connResult = wifiUtils.connectNetwork(res);
				if (connResult) {
					SpUtils.putString(activity, scanResults.get(position).SSID, password);
				}
				// Rescans so the list and its connected marker reflect the new connection.
				searchButton.startAnimation(refreshAnimation);
				scanWifi();
			} else {
				Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows the SSID as title and its security label as the state value, with a close button that
	 * only dismisses.
	 */
	private void showWifiInfoDialog(String titleSsid, String securityStr) {
		YFCustomDialog.Builder builder = new YFCustomDialog.Builder(getActivity());
		builder.setTitle(titleSsid);
		builder.setStateLabel(getString(R.string.dialog_state));
		builder.setStateValue(securityStr);
		builder.setCloseButton(getString(R.string.dialog_close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Holds a row's text views, stored with setTag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		TextView ssidText;
		TextView bssidText;
	}

	/**
	 * Keeps the fragment's own list objects by reference, so clearing and refilling them in the
	 * fragment changes what the rows show after notifyDataSetChanged; with a null ssids argument
	 * both fields stay null.
	 */
	private class WifiListAdapter extends BaseAdapter {
		private List<String> ssidNames;
		private List<String> securityNames;

		public WifiListAdapter(List<String> ssids, List<String> securitys) {
			if (ssids != null) {
				this.ssidNames = ssids;
				this.securityNames = securitys;
			}
		}

		@Override
		public int getCount() {
			// The count comes from scanResults, not ssidNames, which is why the lists must stay
			// the same length.
			return scanResults.size();
		}

		@Override
		public Object getItem(int position) {
			return scanResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_listview_wifi, null);
				viewHolder = new ViewHolder();
				viewHolder.ssidText = (TextView) convertView.findViewById(R.id.tv_wifi_ssid);
				viewHolder.bssidText = (TextView) convertView.findViewById(R.id.tv_wifi_bssid);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// An empty SSID at this position shows the unknown-network label instead of a name.
			if (ssidNames.size() > 0) {
				if (ssidNames.get(position) != null && !ssidNames.get(position).equals("")) {
					viewHolder.ssidText.setText("网络名称：" + scanResults.get(position).SSID);
				} else {
					viewHolder.ssidText.setText("网络名称：未知网络");
				}

			}
			if (securityNames.size() > 0) {
				if (securityNames.get(position) != null && !securityNames.get(position).equals("")) {
					// A row whose SSID equals currentSsid is marked connected and drawn in black;
					// all others read not connected.
					if (!ssidNames.get(position).equals(currentSsid)) {
						viewHolder.bssidText.setText("未连接");
					} else {
						viewHolder.bssidText.setText("已连接");
						viewHolder.bssidText.setTextColor(getResources().getColor(R.color.black_color));
					}
				} else {
					viewHolder.bssidText.setText("未连接");
				}
			}
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending polling runnables so none run after the fragment is gone.
		handler.removeCallbacksAndMessages(null);
		FragmentFactory.removeFragment(FragmentFactory.SETTING_WIFI);
	}
}
