/*
 * Drives a student sign-up form. Views are bound in onViewCreated, and onActivityCreated wires
 * every tap handler, so it needs the view to exist first. Native place, school, grade and class
 * form a cascade: saving an address enables the school picker and fetches schools for districtId,
 * picking a school fetches grades, and picking a grade fetches classes, each step gated by a
 * selectable flag. requestOptions refills the shared name lists in place on the UI thread, and
 * refreshDropDown makes the open popup redraw from them. On submit, validateInput copies the text
 * fields into member strings, which are sent with the collected ids through
 * RegisterUtils.register.
 */
package com.galvanor.launcher.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.NumberDialog;
import com.galvanor.launcher.CommUtil.RegisterUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.bean.BookVersionBean;
import com.galvanor.launcher.okhttp.dao.OkHttpRequest;
import com.galvanor.launcher.progress.AdhesionLoadingView;
import com.galvanor.launcher.view.YFCustomDialog;
import com.galvanor.launcher.wheel.AbstractWheelTextAdapter;
import com.galvanor.launcher.wheel.AddressData;
import com.galvanor.launcher.wheel.ArrayWheelAdapter;
import com.galvanor.launcher.wheel.MyAlertDialog;
import com.galvanor.launcher.wheel.OnWheelChangedListener;
import com.galvanor.launcher.wheel.WheelView;
import com.galvanor.launcher.wheelView.JudgeDate;
import com.galvanor.launcher.wheelView.ScreenInfo;
import com.galvanor.launcher.wheelView.WheelMain;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RegisterFragment extends Fragment {

  private static final String TAG = "RegisterFragment";
  private LinearLayout mainLayout;
  private ImageView returnView;

  private EditText usernameEdit;
  private EditText nameEdit;
  TextView nativePlaceText;
  EditText schoolEdit;
  EditText classEdit;
  private EditText passwordEdit;
  private EditText repasswordEdit;
  TextView sexText;
  EditText versionEdit;
  TextView parentPhoneText;
  private LinearLayout nativePlaceLayout;
  TextView birthdayText;
  private ImageView addNumberButton;
  private ImageView delNumberButton;
  private LinearLayout birthdayLayout;
  private Button submitButton;
  private RadioGroup levelGroup;
  private RadioButton pupilRadio;
  private RadioButton juniorRadio;
  private RadioButton seniorRadio;
  private LinearLayout gradeLayout;
  EditText gradeEdit;
  private AlertDialog loadingDialog;

  /**
   * The one drop-down in use. showDropDown replaces it on every picker tap, and both
   * refreshDropDown and the item handler act on whichever was built last.
   */
  PopupWindow popupWindow;

  /**
   * Names the list the open drop-down shows ("school", "grade", "class", "version" or "sex"). The
   * item click handler switches on it to decide which field and id to update.
   */
  String pickerType = "";

  /**
   * Used by the birthday picker to read back an existing yyyy-MM-dd value from birthdayText.
   */
  DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * District of the last saved native place, where 0 means none yet. Comparing it with a newly
   * saved districtId tells whether the school, grade and class already chosen still apply.
   */
  int lastDistrictId = 0;
  /**
   * schoolId and gradeId are set inside requestOptions when grades or classes are requested, and
   * classId on a class pick. All three stay 0 until then and are sent to the server as they are.
   */
  int schoolId = 0;
  int gradeId = 0;
  int classId = 0;
  int versionId = 0;
  int sexId = 0;

  private String schoolName;
  private String className;
  private String version;
  private String sex;
  private String versionText;
  /**
   * Filled lazily with the two sex options on the first tap. The tapped index doubles as sexId in
   * the item handler.
   */
  List<String> sexList = new ArrayList<String>();
  private Map<String, Integer> nameIdMap = new HashMap<>();

  /**
   * Holds the list from the most recent successful requestOptions response, whatever kind it was.
   * fillOptions reads it, so it must be assigned before that call.
   */
  List<BookVersionBean.ListEntity> schoolList;
  /**
   * These lists are handed by reference to NumberAdapter, so they are cleared and refilled in
   * place rather than replaced. That keeps an open drop-down in step with them.
   */
  List<String> schoolNames = new ArrayList<>();
  List<String> classNames = new ArrayList<>();
  List<String> gradeNames = new ArrayList<>();
  List<String> versionNames = new ArrayList<>();
  TextView schoolsNameView;
  TextView gradeNameView;
  TextView classNameView;
  /**
   * Each map sends a shown name to its server id. Names are the keys, so two entries with the same
   * name keep only the last id.
   */
  Map<String, Integer> schoolIdMap = new HashMap<>();
  Map<String, Integer> gradeIdMap = new HashMap<>();
  Map<String, Integer> classIdMap = new HashMap<>();
  private Map<Integer, String> idNameMap;
  /**
   * These flags gate the cascading pickers: school needs a saved address, grade a picked school,
   * and class a picked grade. Each flag is paired with its label colour, black when on and
   * translucent #33000000 when off.
   */
  boolean schoolSelectable;
  boolean gradeSelectable;
  boolean classSelectable;

  Map<String, Integer> versionIdMap = new HashMap<>();
  BookVersionBean bookVersionBean;
  List<BookVersionBean.ListEntity> bookVersionList;

  String username;
  String studentName;
  String birthday;
  String password;
  private String repassword;
  String parentPhone;

  /**
   * Set in onActivityCreated. The listeners and network callbacks use it for toasts, dialogs and
   * runOnUiThread.
   */
  LauncherHomeActivity activity;
  /**
   * Built by the address wheels as "country - city - district" and copied to nativePlaceText on
   * save.
   */
  String address;
  int provinceId;
  int cityId;
  int districtId;
  /**
   * regionCode is provinceId times 10000 and areaCode is cityId times 100, both computed in the
   * wheel listeners.
   */
  int regionCode;
  int areaCode;

  private String TYPE;
  /**
   * Takes 0, 1 or 2 from the level radio group. -1 means none is chosen, which validateInput
   * rejects.
   */
  int educationLevel = -1;


  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Inflated without a parent, so the root's XML layout params are not applied.
    return inflater.inflate(R.layout.fragment_register, null);
  }

  /**
   * Only looks up views here. Listeners are attached later in onActivityCreated, once the hosting
   * activity is known.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mainLayout = (LinearLayout) view.findViewById(R.id.ll_register_main);
    usernameEdit = (EditText) view.findViewById(R.id.et_student_username);
    nameEdit = (EditText) view.findViewById(R.id.et_student_name);
    nativePlaceText = (TextView) view.findViewById(R.id.et_student_native_place);
    schoolEdit = (EditText) view.findViewById(R.id.et_student_school);
    classEdit = (EditText) view.findViewById(R.id.et_student_class);
    passwordEdit = (EditText) view.findViewById(R.id.et_student_pwd);
    repasswordEdit = (EditText) view.findViewById(R.id.et_student_repwd);
    sexText = (TextView) view.findViewById(R.id.tv_student_sex);
    versionEdit = (EditText) view.findViewById(R.id.et_version);
    parentPhoneText = (TextView) view.findViewById(R.id.et_student_parent_phone);
    returnView = (ImageView) view.findViewById(R.id.iv_register_return);
    birthdayText = (TextView) view.findViewById(R.id.et_student_birth_data);
    birthdayLayout = (LinearLayout) view.findViewById(R.id.ll_birthday);
    nativePlaceLayout = (LinearLayout) view.findViewById(R.id.ll_native_place);
    gradeLayout = (LinearLayout) view.findViewById(R.id.ll_regist_grade);
    gradeEdit = (EditText) view.findViewById(R.id.et_student_grade);
    schoolsNameView = (TextView) view.findViewById(R.id.tv_schools_name);
    gradeNameView = (TextView) view.findViewById(R.id.tv_grade_name);
    classNameView = (TextView) view.findViewById(R.id.tv_class_name);
    // The three cascade labels start greyed out because no address, school or grade is chosen yet.
    schoolsNameView.setTextColor(Color.parseColor("#33000000"));
    gradeNameView.setTextColor(Color.parseColor("#33000000"));
    classNameView.setTextColor(Color.parseColor("#33000000"));

    submitButton = (Button) view.findViewById(R.id.bt_register_submit);
    addNumberButton = (ImageView) view.findViewById(R.id.iv_add_number);
    delNumberButton = (ImageView) view.findViewById(R.id.iv_del_number);
    levelGroup = (RadioGroup) view.findViewById(R.id.rg_check);
    pupilRadio = (RadioButton) view.findViewById(R.id.rb_pupil);
    juniorRadio = (RadioButton) view.findViewById(R.id.rb_junior);
    seniorRadio = (RadioButton) view.findViewById(R.id.rb_senior);
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The cast assumes the host is LauncherHomeActivity. Its setPageFragment is what the return
    // button uses.
    activity = (LauncherHomeActivity) this.getActivity();

    // A popup left from an earlier pass through this callback is closed and dropped, so
    // refreshDropDown does not act on a stale window.
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
      popupWindow = null;
    }

    // Tapping empty form space closes the soft keyboard.
    mainLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        hideKeyboard();
      }
    });


    // The picker fields get TYPE_NULL so that a tap opens their popup or dialog instead of a
    // keyboard. Any keyboard already shown for them is hidden first.
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

    imm.hideSoftInputFromWindow(schoolEdit.getWindowToken(), 0);
    this.schoolEdit.setInputType(InputType.TYPE_NULL);

    imm.hideSoftInputFromWindow(nativePlaceText.getWindowToken(), 0);
    this.nativePlaceText.setInputType(InputType.TYPE_NULL);

    imm.hideSoftInputFromWindow(classEdit.getWindowToken(), 0);
    this.classEdit.setInputType(InputType.TYPE_NULL);

    imm.hideSoftInputFromWindow(versionEdit.getWindowToken(), 0);
    this.versionEdit.setInputType(InputType.TYPE_NULL);

    imm.hideSoftInputFromWindow(sexText.getWindowToken(), 0);
    this.sexText.setInputType(InputType.TYPE_NULL);


    imm.hideSoftInputFromWindow(gradeEdit.getWindowToken(), 0);
    this.gradeEdit.setInputType(InputType.TYPE_NULL);


    addNumberButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Each entered number must pass the phone check. Valid ones are appended to
        // parentPhoneText with commas, so "A" then "B" gives "A,B". Null input does nothing.
        final NumberDialog myDialog =
            new NumberDialog(RegisterFragment.this.getActivity(), R.style.WifiDialogStyle,

                new NumberDialog.OnCustomDialogListener() {

                  @Override public void onInputResult(String num) {
                    if (num == null) return;

                    if (!FunctionUtils.isValidPhone(num)) {
                      Toast.makeText(activity, "该号码不是手机号", Toast.LENGTH_SHORT).show();
                      return;
                    }

                    String tv = parentPhoneText.getText().toString();
                    LogUtils.logDebug("awj", "=======" + tv);

                    if (tv.equals("")) {
                      parentPhoneText.setText(num);
                    } else {
                      parentPhoneText.setText(tv + "," + num);
                      LogUtils.logDebug("awj", "====num===" + num);
                    }
                  }
                });

        myDialog.setCanceledOnTouchOutside(true);
        myDialog.show();
      }
    });

    // Clears every collected number at once. There is no way to remove a single number.
    delNumberButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        parentPhoneText.setText("");
      }
    });

    // Shows all collected numbers in one dialog, or asks for one when the field is empty.
    parentPhoneText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        String tv = parentPhoneText.getText().toString();
        LogUtils.logDebug("awj", "tv---" + tv);
        if (tv.equals("")) {
          LogUtils.logDebug("awj", "tv--null-" + tv);
          Toast.makeText(activity, "请添加您的家长手机号", Toast.LENGTH_SHORT).show();
          return;
        } else {
          showMessageDialog(tv);
        }
      }
    });

    returnView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Return swaps the page back to the student login fragment through the activity.
        activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
      }
    });

    // Read once at setup. parentPhone is read again by validateInput before submit.
    version = versionEdit.getText().toString();
    parentPhone = parentPhoneText.getText().toString();

    // The wheels update provinceId, cityId, districtId and address while turning. Save therefore
    // checks those ids rather than the wheels themselves.
    nativePlaceLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        View addressView = createAddressPickerView();
        MyAlertDialog dialog =
            new MyAlertDialog(activity).builder().setTitle("选择籍贯").setView(addressView).setNegativeButton("取消", new View.OnClickListener() {
              @Override public void onClick(View v) {
              }
            });
        dialog.setPositiveButton("保存", new View.OnClickListener() {

          @Override public void onClick(View v) {
            // Any id still 0 means that level was never set, and nothing is saved.
            if (provinceId == 0 || cityId == 0 || districtId == 0) {
              Toast.makeText(activity, "请填入详细地址", Toast.LENGTH_SHORT).show();
              return;
            }
            nativePlaceText.setText(address);
            // A first save, or a save of the same district, keeps earlier choices and just enables
            // the school picker. Example: saving district 5 while lastDistrictId is 0 opens the
            // school picker and sets lastDistrictId to 5. Saving district 7 later clears the
            // school, grade and class text and disables grade and class.
            if (lastDistrictId == 0 || lastDistrictId == districtId) {
              //设置学校下拉框可选状态
              schoolSelectable = true;
              schoolsNameView.setTextColor(Color.parseColor("#000000"));
              lastDistrictId = districtId;
            } else {
              //设置年级和班级下拉框不可选状态
              gradeSelectable = false;
              classSelectable = false;
              gradeNameView.setTextColor(Color.parseColor("#33000000"));
              classNameView.setTextColor(Color.parseColor("#33000000"));
              schoolEdit.setText("");
              gradeEdit.setText("");
              classEdit.setText("");
              lastDistrictId = districtId;
            }

            activity.runOnUiThread(new Runnable() {
              @Override public void run() {
                // Refetches the school list (type 0) for the saved district.
                requestOptions(districtId, 0);
              }
            });
          }
        });

        dialog.show();
      }
    });

    // Builds a fresh date-wheel dialog on every tap. WheelMain gets the screen height before it is
    // initialised.
    birthdayLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View timePickerView = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(activity);
        final WheelMain wheelMain = new WheelMain(timePickerView);
        wheelMain.screenHeight = screenInfo.getHeight();
        // A birthday already in yyyy-MM-dd form seeds the wheels; otherwise they start at today. A
        // parse failure also leaves today.
        String time = birthdayText.getText().toString();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
          try {
            calendar.setTime(dateFormat.parse(time));
          } catch (ParseException e) {
            e.printStackTrace();
          }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed to initDatePicker unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        wheelMain.initDatePicker(year, month, day);
        MyAlertDialog dialog =
            new MyAlertDialog(activity).builder().setTitle("出生日期").setView(timePickerView).setNegativeButton("取消", new View.OnClickListener() {
              @Override public void onClick(View v) {
              }
            });
        dialog.setPositiveButton("保存", new View.OnClickListener() {

          @Override public void onClick(View v) {
            // The wheel's formatted date becomes the birthday text only on save. Cancel leaves the
            // field as it was.
            birthdayText.setText(wheelMain.getTime());
          }
        });

        dialog.show();
      }
    });

    // The two entries are added only when the list is empty, so repeated taps don't grow it.
    sexText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (sexList.size() == 0) {
          sexList.add("男");
          sexList.add("女");
        }
        // pickerType is set right after the list is built. The item handler reads it only on a
        // later tap, so it is in place before any item can be picked.
        showDropDown(v, sexList);
        pickerType = "sex";
        popupWindow.showAsDropDown(sexText, 2, -5);
      }
    });

    // Opens on whatever versionNames holds. An empty list opens an empty popup.
    versionEdit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (versionNames.size() == 0) {
        }
        showDropDown(v, versionNames);
        pickerType = "version";
        popupWindow.showAsDropDown(versionEdit, 2, -5);
      }
    });

    schoolEdit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (schoolSelectable) {
          // With no schools loaded, a request is started. The drop-down opens on the current list
          // and fills in when the response calls refreshDropDown.
          if (schoolNames.size() == 0) {
            requestOptions(districtId, 0);
          }
          showDropDown(v, schoolNames);
          pickerType = "school";
          popupWindow.showAsDropDown(schoolEdit, 2, -5);
        } else {
          Toast.makeText(activity, "请先设置籍贯信息", Toast.LENGTH_SHORT).show();
        }
      }
    });

    // The grade list comes from the request made when a school was picked. Without a school, the
    // tap only shows a toast.
    gradeEdit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (gradeSelectable) {

          showDropDown(v, gradeNames);
          pickerType = "grade";
          popupWindow.showAsDropDown(gradeEdit, 2, -5);
        } else {
          Toast.makeText(activity, "请先设置学校信息", Toast.LENGTH_SHORT).show();
        }
      }
    });

    // Class likewise needs a picked grade, whose pick fetched the class list.
    classEdit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (classSelectable) {
          showDropDown(v, classNames);
          pickerType = "class";
          popupWindow.showAsDropDown(classEdit, 2, -5);
        } else {
          Toast.makeText(activity, "请先设置年级信息", Toast.LENGTH_SHORT).show();
        }
      }
    });

    levelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {

        LogUtils.logDebug(TAG, "- onClick - mRadioCheck - group = " + group
            + "- checkedId -"
            + checkedId);

        // The checked button maps to educationLevel 0, 1 or 2. Any other id leaves the previous
        // value.
        switch (group.getCheckedRadioButtonId()) {
          case R.id.rb_pupil:

            LogUtils.logDebug(TAG, "- onClick - mRadioCheck  - rb_pupil -" + checkedId);
            educationLevel = 0;

            break;
          case R.id.rb_junior:

            LogUtils.logDebug(TAG, "- onClick - mRadioCheck  - rb_junior -" + checkedId);
            educationLevel = 1;
            break;
          case R.id.rb_senior:

            LogUtils.logDebug(TAG, "- onClick - mRadioCheck  - rb_senior -" + checkedId);
            educationLevel = 2;
            break;
          default:
            break;
        }

        LogUtils.logDebug(TAG, "- onClick - mRadioNumber = " + educationLevel);
      }
    });

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        LogUtils.logDebug(TAG, "- onClick - mRadioNumber = " + educationLevel);
        // A rapid second tap is ignored, so one press sends one registration.
        if (FunctionUtils.isRapidClick()) {
          return;
        }
        Log.d("lyz","currentSexId----------"+ sexId);
        String uuid = FunctionUtils.getDeviceUuid(activity);
        String sexValue = sexText.getText().toString();

        // sexId is recomputed from the shown text: "男" gives 0 and any other text gives 1. Empty
        // text is stopped later by validateInput.
        if ("男".equals(sexValue)) {
          sexId = 0;
        } else {
          sexId = 1;
        }
        LogUtils.logDebug("lyz", "sexValue===" + sexValue + "====" + "currentSexId==="+sexId);
        // validateInput also copies username, password, studentName, birthday and parentPhone into
        // fields, so it must run before register reads them.
        if (!validateInput())
          return;
        try {
          // schoolId, gradeId and classId are whatever the cascade left, and any stage never
          // picked sends 0. A ParseException from register is only logged.
          RegisterUtils.register(activity, "http://www.register.example:8080/api/common/usr/studentRegister",
              username, password, uuid,
              studentName, sexId, birthday, parentPhone, regionCode, areaCode, districtId, schoolId,
              gradeId, classId, educationLevel, 0, 0);
        } catch (ParseException e) {
          e.printStackTrace();
        }
          Log.d("lyz","currentSexId-------成功后---"+ sexId);

      }
    });
  }

  /**
   * Fetches book versions with a GET. On the UI thread it appends their names to versionNames in
   * server order and redraws any open drop-down.
   */
  private void loadBookVersions() {
    Request request =
        new Request.Builder().url("http://www.register.example:8080/api/common/book/getBookVersionList")
            .get()
            .build();
    //发送异步请求，返回数据
    OkHttpRequest.getInstance().enqueue(request, new Callback() {

      // A network failure only shows a toast and leaves the version list as it is.
      @Override public void onFailure(Call call, IOException e) {
        LogUtils.logDebug("lyz", "IO--参数错误-=" + e);
        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
          }
        });
      }

      @Override public void onResponse(Call call, Response response) throws IOException {
        LogUtils.logDebug("lyz", "response---=" + response);
        // The body is read on the network thread. It is parsed and applied only inside
        // runOnUiThread.
        final String result = response.body().string();
        LogUtils.logDebug("lyz", "result----=" + result);

        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            bookVersionBean = JSON.parseObject(result, BookVersionBean.class);
            bookVersionList = bookVersionBean.getList();
            for (int i = 0; i < bookVersionList.size(); i++) {
              versionNames.add(bookVersionList.get(i).getName());
            }
            refreshDropDown();
          }
        });
      }
    });
  }

  /**
   * type selects the list: 0 for the schools of county id, 1 for the grades of school id, 2 for
   * the classes of schoolId and grade id, and 3 for book versions by GET. Types 1 and 2 also store
   * id as schoolId or gradeId before sending, so the next level's request can use them.
   */
  private void requestOptions(final int id, final int type) {
    String url = null;
    if (type == 1) {
      url = "http://www.register.example:8080/api/common/usr/getGradeList";
    } else if (type == 2) {
      url = "http://www.register.example:8080/api/common/usr/getClassList";
    } else if (type == 0) {
      url = "http://www.register.example:8080/api/common/usr/getSchoolList";
    } else if (type == 3) {
      url = "http://www.register.example:8080/api/common/book/getBookVersionList";
    }
    Request request;
    if (type == 3) {

      request = new Request.Builder().url(url).get().build();
    } else {
      FormBody requestBody = null;
      if (type == 0) {
        requestBody = new FormBody.Builder().add("countyId", id + "").build();
      } else if (type == 1) {
        // This is recorded before the response arrives. The school pick handler compares against
        // the previous value before calling here.
        schoolId = id;
        requestBody = new FormBody.Builder().add("schoolId", id + "").build();
      } else if (type == 2) {
        gradeId = id;
        // Classes need both ids, so schoolId from the earlier grade request is sent along.
        requestBody =
            new FormBody.Builder().add("schoolId", schoolId + "").add("gradeId", id + "").build();
      }
      request = new Request.Builder().url(url).post(requestBody).build();
    }
    //发送异步请求，返回数据
    OkHttpRequest.getInstance().enqueue(request, new Callback() {

      @Override public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
          }
        });
      }

      @Override public void onResponse(Call call, Response response) throws IOException {

        // Read here on the network thread. List changes wait for the UI thread below.
        final String result = response.body().string();

        Log.d("lyz", "result：-----" + result);

        // The lists feed the open drop-down, so they change on the UI thread only.
        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            BookVersionBean schoolBean = JSON.parseObject(result, BookVersionBean.class);
            // Code 0 is success. Code -4 and every other code empty the lists the same way.
            int code = schoolBean.getCode();
            Log.d("lyz", "code：-----" + code);
            if (code == 0) {

              // On success the response list becomes schoolList, and fillOptions copies it into
              // the list and map for this type.
              schoolList = schoolBean.getList();
              Log.d("lyz", "onResponse----Json--data--list的长度：-----" + schoolList.size());
              if (type == 0) {
                schoolNames.clear();
                schoolIdMap.clear();
                // An empty result shows a single placeholder entry. The item handler finds it at
                // index 0, skips the id lookup and leaves the id at 0.
                if (schoolList.size() == 0) {
                  schoolNames.add("没有选择项");
                }

                fillOptions(schoolNames, schoolIdMap);
              } else if (type == 1) {
                gradeNames.clear();
                gradeIdMap.clear();

                if (schoolList.size() == 0) {
                  gradeNames.add("没有选择项");
                }
                fillOptions(gradeNames, gradeIdMap);
              } else if (type == 2) {
                classNames.clear();
                classIdMap.clear();
                if (schoolList.size() == 0) {
                  classNames.add("没有选择项");
                }
                fillOptions(classNames, classIdMap);
              } else if (type == 3) {

                // For versions the placeholder is added first and the server names follow it.
                versionNames.clear();
                versionIdMap.clear();
                versionNames.add("没有选择项");
                fillOptions(versionNames, versionIdMap);
              }
            } else if (code == - 4) {

              schoolList =  new ArrayList<BookVersionBean.ListEntity>();
              // Only the failed list and those that hang on it are emptied.
              if (type == 3) {
                versionNames.clear();
                versionIdMap.clear();
              }
              // Example: a failed class request (type 2) empties only classNames. A failed school
              // request (type 0) empties schools, grades and classes, then puts the placeholder in
              // schools only.
              if (type == 0) schoolNames.clear();
              if (type <= 1) gradeNames.clear();
              if (type <= 2) classNames.clear();



              if (type == 0) {
                schoolNames.add("没有选择项");
              }
              if (type == 1) {
                gradeNames.add("没有选择项");
              }
              if (type == 2) {
                classNames.add("没有选择项");
              }
            }else{
              // Same handling as the -4 branch above.
              schoolList =  new ArrayList<BookVersionBean.ListEntity>();
              // Only the failed list and those that hang on it are emptied.
              if (type == 3) {
                versionNames.clear();
                versionIdMap.clear();
              }
              if (type == 0) schoolNames.clear();
              if (type <= 1) gradeNames.clear();
              if (type <= 2) classNames.clear();

              if (type == 0) {
                schoolNames.add("没有选择项");
              }
              if (type == 1) {
                gradeNames.add("没有选择项");
              }
              if (type == 2) {
                classNames.add("没有选择项");
              }

            }
            // Runs for every code, so the open popup always shows the new contents.
            refreshDropDown();
          }
        });
      }
    });
  }

  /**
   * Tells the drop-down last shown that its list changed.
   */
  private void refreshDropDown() {
    // The cast holds because every popup content comes from createListView. The adapter shares the
    // list object, so notifying is enough to redraw.
    if (popupWindow != null) {
      ((NumberAdapter) ((ListView) popupWindow.getContentView()).getAdapter()).notifyDataSetChanged();
    }
  }

  /**
   * Appends each entry of schoolList to options and records name to id in idMap. Callers clear
   * both first when they want a fresh list.
   */
  private void fillOptions(List options, Map idMap) {
    for (int i = 0; i < schoolList.size(); i++) {
      String schoolName = schoolList.get(i).getName();
      int schoolId = schoolList.get(i).getId();
      options.add(schoolName);

      idMap.put(schoolName, schoolId);
      Log.d("lyz", "inflateList--list.get(i).getName()------------" + schoolList.get(i).getName());
      Log.d("lyz", "inflateList--List的长度：-------------" + options.size());
      Log.d("lyz", "inflateList--Map的长度：-----------" + idMap.size());
      Log.d("lyz", "inflateList--Map的长度：-----------" + schoolId);
    }
  }

  /**
   * Shows each item as text in a single-TextView row. It holds the caller's list, not a copy, so
   * later changes to that list appear after notifyDataSetChanged.
   */
  class NumberAdapter extends BaseAdapter {

    private List items;

    @Override public int getCount() {
      return items.size();
    }

    @Override public Object getItem(int position) {
      return items.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      NumberHolder numberHolder;
      // Recycled rows reuse the holder stored in their tag, so findViewById runs once per created
      // row.
      if (convertView == null) {
        convertView = View.inflate(activity, R.layout.school_listview_item, null);
        numberHolder = new NumberHolder();
        numberHolder.numberText = (TextView) convertView.findViewById(R.id.tv_list_view_item_number);

        convertView.setTag(numberHolder);
      } else {
        numberHolder = (NumberHolder) convertView.getTag();
      }
      // Concatenating with "" turns any item into text.
      numberHolder.numberText.setText("" + items.get(position));

      return convertView;
    }

    public NumberAdapter(List numbers) {

      this.items = numbers;
    }

    class NumberHolder {

      public TextView numberText;
    }
  }

  /**
   * Builds the drop-down list. Its item handler turns a tapped position into field text and ids
   * according to pickerType.
   */
  private ListView createListView(List items) {
    ListView listViewNumber = new ListView(activity);
    listViewNumber.setDividerHeight(0);
    listViewNumber.setVerticalScrollBarEnabled(true);
    listViewNumber.setAdapter(new NumberAdapter(items));

    listViewNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //主要有学校 年级 班级 版本 性别 列表值

        int pickedSchoolId = 0;
        String pickedSchool = "";
        // The handler reads the position against every list, since only pickerType tells which one
        // is shown. A position beyond a list's size leaves that list's pick empty.
        if (schoolNames.size() != 0 && position < schoolNames.size()) {

          pickedSchool = schoolNames.get(position);
          // When the first entry is the placeholder, no map lookup is done and the id stays 0.
          if (!schoolNames.get(0).equals("没有选择项")) {
            pickedSchoolId = schoolIdMap.get(pickedSchool);
          }
          Log.d("lyz", "pickedSchoolId-------" + pickedSchoolId + "------pickedSchool------" + pickedSchool);
        }

        int pickedGradeId = 0;
        String pickedGrade = "";
        if (gradeNames.size() != 0 && position < gradeNames.size()) {

          pickedGrade = gradeNames.get(position);
          if (!gradeNames.get(0).equals("没有选择项")) {
            pickedGradeId = gradeIdMap.get(pickedGrade);
          }
          Log.d("lyz", "pickedGradeId-------" + pickedGradeId + "-----pickedGrade------" + pickedGrade);
        }

        int pickedClassId = 0;
        String pickedClass = "";
        if (classNames.size() != 0 && position < classNames.size()) {

          pickedClass = classNames.get(position);
          if (!classNames.get(0).equals("没有选择项")) {
            pickedClassId = classIdMap.get(pickedClass);
            // classId is stored only when the class list is the one shown.
            if (pickerType.equals("class")) classId = pickedClassId;
          }
          Log.d("lyz", "pickedClassId-------" + pickedClassId + "------pickedClass------" + pickedClass);
        }

        String pickedSex = "";
        if (sexList.size() != 0 && position < sexList.size()) {

          pickedSex = sexList.get(position);
          // sexId takes the index, 0 for the first entry. Submit recomputes it from sexText
          // anyway.
          sexId = position;
          Log.d("lyz", "currentSexId-------" + sexId + "------pickedSex------" + pickedSex);
        }

        String pickedVersion = "";
        if (versionNames.size() != 0 && position < versionNames.size()) {

          pickedVersion = versionNames.get(position);
          // versionId is one-based: the third entry, at position 2, gives 3.
          versionId = position + 1;
          Log.d("lyz", "currentVersionId-------" + versionId + "------pickedVersion------" + pickedVersion);
        }

        switch (pickerType) {
          case "school":
            // Copied into a final local so the Runnable can use it.
            final int schoolKey = pickedSchoolId;
            //设置年级下拉框可选状态
            gradeSelectable = true;
            gradeNameView.setTextColor(Color.parseColor("#000000"));
            schoolEdit.setText(pickedSchool);
            // The check uses schoolId before requestOptions overwrites it. A first pick or the
            // same school keeps the grade and class text; a different school clears them and
            // disables class.
            if (schoolId == 0 || schoolId == pickedSchoolId) {
            } else {
              //设置班级下拉框不可选状态
              classSelectable = false;
              gradeEdit.setText("");

              classEdit.setText("");
              classNameView.setTextColor(Color.parseColor("#33000000"));
            }

            activity.runOnUiThread(new Runnable() {
              @Override public void run() {
                // Requests grades for the picked school. With the placeholder picked, this sends
                // 0.
                requestOptions(schoolKey, 1);
              }
            });
            break;

          case "grade":
            final int gradeKey = pickedGradeId;
            //设置班级下拉框可选状态
            classSelectable = true;
            classNameView.setTextColor(Color.parseColor("#000000"));

            gradeEdit.setText(pickedGrade);

            activity.runOnUiThread(new Runnable() {
              @Override public void run() {
                requestOptions(gradeKey, 2);
              }
            });
            // Class text is cleared because the class list is being refetched for the new grade.
            classEdit.setText("");
            break;

          case "class":
            classEdit.setText(pickedClass);
            break;
          // Version and sex only set the text; their ids were taken from the position above.
          case "version":
            versionEdit.setText(pickedVersion);
            break;
          case "sex":
            sexText.setText(pickedSex);
            break;
          default:
            break;
        }
        // Every pick closes the popup.
        popupWindow.dismiss();
      }
    });

    return listViewNumber;
  }

  /**
   * A plain dialog whose single OK button only dismisses it.
   */
  private void showMessageDialog(String promptMessage) {

    YFCustomDialog.Builder builder = new YFCustomDialog.Builder(getActivity());
    builder.setTitle(getString(R.string.dialog_number));
    builder.setMessage(promptMessage);
    builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    builder.create().show();
  }

  private void showDropDown(View v, List items) {

    ListView numberListView = createListView(items);
    // Width follows schoolEdit minus 9 for every picker, so all drop-downs share one width.
    popupWindow = new PopupWindow(numberListView, schoolEdit.getWidth() - 9, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Focusable and outside-touchable with a background drawable, so a tap outside dismisses the
    // popup.
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    // Shown directly under the tapped view.
    popupWindow.showAsDropDown(v);
  }

  /**
   * Copies the form text into member fields and checks them in order. The first failing check
   * shows its toast and the method returns false. Username needs 6 or more characters and both
   * passwords 5 or more. The match check runs only after both lengths pass, and the level check
   * runs last.
   */
  final boolean validateInput() {

    boolean tip = false;

    username = usernameEdit.getText().toString();
    studentName = nameEdit.getText().toString();
    birthday = birthdayText.getText().toString();
    schoolName = schoolEdit.getText().toString();
    className = classEdit.getText().toString();
    password = passwordEdit.getText().toString();
    repassword = repasswordEdit.getText().toString();
    sex = sexText.getText().toString();
    versionText = versionEdit.getText().toString();
    parentPhone = parentPhoneText.getText().toString();
    FunctionUtils.isValidPhone(parentPhone);

    if (username.isEmpty() || username.length() < 6) {
      Toast.makeText(activity, getString(R.string.info_message_username), Toast.LENGTH_SHORT).show();
    } else if (studentName.isEmpty()) {
      Toast.makeText(activity, getString(R.string.info_message_name), Toast.LENGTH_SHORT).show();
    } else if (birthday.isEmpty()) {
      Toast.makeText(activity, getString(R.string.info_message_birthday), Toast.LENGTH_SHORT)
          .show();
    } else if (schoolName.isEmpty()) {
      Toast.makeText(activity, getString(R.string.info_message_school), Toast.LENGTH_SHORT).show();
    } else if (className.isEmpty()) {
      Toast.makeText(activity, getString(R.string.info_message_class), Toast.LENGTH_SHORT).show();
    } else if (password.isEmpty() || password.length() < 5) {
      Toast.makeText(activity, getString(R.string.info_message_pwd), Toast.LENGTH_SHORT).show();
    } else if (repassword.isEmpty() || repassword.length() < 5) {
      Toast.makeText(activity, getString(R.string.info_message_end_pwd), Toast.LENGTH_SHORT).show();
    } else if (sex.isEmpty()) {
      Toast.makeText(activity, getString(R.string.info_message_sex), Toast.LENGTH_SHORT).show();
    } else if (parentPhone.isEmpty()) {
      Toast.makeText(activity, getString(R.string.info_message_phone), Toast.LENGTH_SHORT).show();
    } else if (!repassword.equals(password)) {
      Toast.makeText(activity, getString(R.string.info_message_not_same), Toast.LENGTH_SHORT)
          .show();
    } else if (educationLevel == -1) {
      Toast.makeText(activity, "请选择学历", Toast.LENGTH_SHORT).show();
    } else {
      tip = true;
    }
    return tip;
  }

  /**
   * Builds the three-level address wheels from AddressData. Changing a wheel rebuilds the wheel
   * below it and updates the ids and the address text.
   */
  final View createAddressPickerView() {
    View addressView =
        LayoutInflater.from(activity).inflate(R.layout.wheelcity_cities_layout, null);

    final WheelView countryWheel = (WheelView) addressView.findViewById(R.id.wheelcity_country);
    countryWheel.setVisibleItems(3);
    countryWheel.setViewAdapter(new CountryAdapter(activity));
    // CITIES is indexed by country then city, and DISTRICTS by country, city, then district. The
    // ID tables used below share those shapes.
    final String[][] cities = AddressData.CITIES;
    final String[][][] ccities = AddressData.DISTRICTS;

    final WheelView cityWheel = (WheelView) addressView.findViewById(R.id.wheelcity_city);
    cityWheel.setVisibleItems(0);
    final WheelView districtWheel = (WheelView) addressView.findViewById(R.id.wheelcity_ccity);
    districtWheel.setVisibleItems(0);

    countryWheel.addChangingListener(new OnWheelChangedListener() {
      @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {

        setCityWheel(cityWheel, cities, newValue);

        // Example: provinceId 12 gives regionCode 120000.
        provinceId = AddressData.COUNTRY_IDS[countryWheel.getCurrentItem()];
        regionCode = provinceId * 10000;

        address = AddressData.COUNTRIES[countryWheel.getCurrentItem()] + " - "
            + AddressData.CITIES[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()]
            + " - "
            + AddressData.DISTRICTS[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()][districtWheel.getCurrentItem()];
      }
    });

    cityWheel.addChangingListener(new OnWheelChangedListener() {
      @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {

        setDistrictWheel(districtWheel, ccities, countryWheel.getCurrentItem(), newValue);

        cityId = AddressData.CITY_IDS[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()];
        // Example: cityId 1201 gives areaCode 120100.
        areaCode = cityId * 100;

        address = AddressData.COUNTRIES[countryWheel.getCurrentItem()] + " - "
            + AddressData.CITIES[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()]
            + " - "
            + AddressData.DISTRICTS[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()][districtWheel.getCurrentItem()];
      }
    });

    districtWheel.addChangingListener(new OnWheelChangedListener() {
      @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {

        districtId = AddressData.DISTRICT_IDS[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()][districtWheel.getCurrentItem()];

        address = AddressData.COUNTRIES[countryWheel.getCurrentItem()] + " - "
            + AddressData.CITIES[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()]
            + " - "
            + AddressData.DISTRICTS[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()][districtWheel.getCurrentItem()];
      }
    });

    // All three wheels start on their second entry.
    countryWheel.setCurrentItem(1);
    cityWheel.setCurrentItem(1);
    districtWheel.setCurrentItem(1);
    return addressView;
  }

  /**
   * Swaps in the districts of the given country and city and selects the first one.
   */
  final void setDistrictWheel(WheelView districtWheel, String districts[][][],
      int countyPosition, int cityPosition) {
    ArrayWheelAdapter adapter =
        new ArrayWheelAdapter<String>(activity, districts[countyPosition][cityPosition]);
    // Both rebuilt wheels use text size 18.
    adapter.setTextSize(18);
    districtWheel.setViewAdapter(adapter);
    districtWheel.setCurrentItem(0);
  }

  /**
   * Swaps in the cities of the given country and selects the first one.
   */
  final void setCityWheel(WheelView cityWheel, String cities[][], int countyPosition) {
    ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(activity, cities[countyPosition]);
    adapter.setTextSize(18);
    cityWheel.setViewAdapter(adapter);
    cityWheel.setCurrentItem(0);
  }

  /**
   * Supplies names from AddressData.COUNTRIES to the top wheel, shown through the
   * wheelcity_country_name text view.
   */
  private class CountryAdapter extends AbstractWheelTextAdapter {
    // Country names
    private String countries[] = AddressData.COUNTRIES;

    protected CountryAdapter(Context context) {
      super(context, R.layout.wheelcity_country_layout, 0);

      setItemTextResource(R.id.wheelcity_country_name);
    }

    @Override public View getItem(int index, View cachedView, ViewGroup parent) {
      return super.getItem(index, cachedView, parent);
    }

    @Override public int getItemsCount() {
      return countries.length;
    }

    @Override protected CharSequence getItemText(int index) {
      return countries[index];
    }
  }

  /**
   * Centres an AdhesionLoadingView inside a dialog and stores the dialog in loadingDialog. create
   * does not show it.
   */
  public void showLoadingDialog() {

    RelativeLayout loadingLayout = new RelativeLayout(activity);

    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);

    AdhesionLoadingView loadingView = new AdhesionLoadingView(activity);
    loadingLayout.addView(loadingView, params);

    loadingDialog = new AlertDialog.Builder(activity).setView(loadingLayout).create();
  }

  /**
   * Any view in the window supplies the token, so mainLayout's is used.
   */
  final void hideKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    FragmentFactory.removeFragment(FragmentFactory.REGISTER);
  }
}
