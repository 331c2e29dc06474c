/*
 * Shows the signed-in student's profile on a launcher page and lets the student edit and resubmit
 * it. On every start, loadStudentInfo posts the stored student id with a token header, and
 * handleStudentInfo fills the text views and keeps the province, city, county, school, grade and
 * class ids in fields. The submit button switches isUpdate between view and edit mode. In edit
 * mode, clicks on fields open pickers: list popups for sex, school, grade and class, wheel dialogs
 * for birthday and address, and a number dialog for parent phones. School, grade and class lists
 * are fetched as a chain (county to schools, school to grades, grade to classes) into shared name
 * lists and name-to-id maps, shown through one shared popupWindow and numberAdapter, with
 * pickerType deciding which field a tap fills. Network answers reach the views only through
 * runOnPage, so they are applied only while the fragment is still attached.
 */
package com.galvanor.launcher.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galvanor.launcher.R;
import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.CommUtil.HttpUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.NumberDialog;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.bean.BookVersionBean;
import com.galvanor.launcher.bean.StudentsInfoBean;
import com.galvanor.launcher.responsebean.BaseResponse;
import com.galvanor.launcher.okhttp.dao.OkHttpRequest;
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

public class StudentUserInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Prefix for every LogUtils debug line written by this page.
     */
    private static final String TAG = "StudentUserInfoFragment---";

    private TextView titleText;
    private ImageView backIcon;
    private TextView nameText;
    private EditText nameEdit;
    private TextView scoreText;

    private TextView dateText;
    private TextView telText;
    private TextView dayText;

    private ImageView addButton;
    private ImageView deleteButton;

    private RadioGroup educationGroup;
    private RadioButton pupilRadio;
    private RadioButton juniorRadio;
    private RadioButton seniorRadio;

    private TextView sexText;
    private TextView addressText;
    private TextView gradeText;
    private TextView schoolText;
    private TextView classText;
    private TextView educationText;

    private ProgressBar progressBar;
    /**
     * Province, city and county names joined by the address wheel listeners; copied into
     * addressText only when the address dialog is saved.
     */
    String cityText;

    /**
     * Values read back from the views by toggleUpdate just before they are sent; newBirthday holds
     * the seconds value from FunctionUtils.parseDateToSeconds.
     */
    String newName;
    int newSex;
    int newBirthday;
    String newPhone;
    /**
     * Education stage as sent to the server: 0 for the pupil button, 1 for junior and 2 for
     * senior, as the radio listener and handleStudentInfo map them.
     */
    int education;
    private int mRadioNumber;
    private boolean flag;

    /**
     * Adapter of the most recently built popup list; showListPopup replaces it each time, so
     * handleListResponse always notifies the list that was opened last.
     */
    private NumberAdapter numberAdapter;
    /**
     * Entries of the last list answer of any type (schools, grades or classes), which fillList
     * reads to fill the matching names and map.
     */
    private List<BookVersionBean.ListEntity> schoolList;
    private int score;
    private int gender;
    private String studentName;

    private Button submitButton;
    /**
     * Location and class ids sent by updateStudentInfo. They come from the loaded profile, the
     * address wheels, or requestList, which overwrites schoolId and gradeId with the id it is
     * asked about.
     */
    int provinceId;
    int cityId;
    int countyId;
    int schoolId = 0;
    int gradeId = 0;
    int classId = 0;
    /**
     * Gate flags for the chained pickers: the school picker needs hasProvince, grade needs
     * hasSchool, class needs hasGrade. Loading the profile sets all three; saving a new address
     * clears school and grade.
     */
    boolean hasProvince;
    /**
     * Raw codes from AddressData, still zero until the province or city wheel has changed; the
     * address save uses zero to mean "not chosen".
     */
    int provinceCode;
    int cityCode;
    /**
     * County chosen at the previous address save, zero before the first save on this page.
     */
    int lastCountyId = 0;
    boolean hasSchool;
    boolean hasGrade;
    /**
     * Same pattern the birthday picker checks with JudgeDate, used to start the wheels at the
     * shown birthday.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Name-to-id lookups filled alongside the name lists; the popup click turns a tapped name back
     * into the id to store or request.
     */
    Map<String, Integer> schoolNameToId = new HashMap<String, Integer>();
    Map<String, Integer> gradeNameToId = new HashMap<String, Integer>();
    Map<String, Integer> classNameToId = new HashMap<String, Integer>();

    /**
     * Position last tapped while the sex list was non-empty: 0 for the boy label, 1 for the girl
     * label.
     */
    private int sexId = 0;
    /**
     * Single popup reused by all four list pickers; each showListPopup call replaces it with a new
     * one.
     */
    PopupWindow popupWindow;
    /**
     * Which field the open popup fills: "sex", "school", "grade" or "class"; set right after the
     * popup is opened, before any tap can arrive.
     */
    String pickerType = "";
    /**
     * Filled once on the first sex pick, then reused.
     */
    List<String> sexList = new ArrayList<String>();
    /**
     * Filled from SpUtils when the profile request builds its form, and sent later as userId in
     * the update.
     */
    private int studentId;

    /**
     * Static host reference shared by all callbacks; set in onCreateView and onStart, and cleared
     * in onDestroy.
     */
    static LauncherHomeActivity homeActivity;

    /**
     * Backing data for the popup lists. handleListResponse changes them in place, so an already
     * open popup shows the new entries after notifyDataSetChanged.
     */
    List<String> schoolNames = new ArrayList<String>();
    List<String> classNames = new ArrayList<String>();
    List<String> gradeNames = new ArrayList<String>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a LauncherHomeActivity; any other activity fails this cast.
        homeActivity = (LauncherHomeActivity) getActivity();
        return inflater.inflate(R.layout.fragment_user_info, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //顶部标题栏
        titleText = (TextView) view.findViewById(R.id.tv_setting_title);
        backIcon = (ImageView) view.findViewById(R.id.iv_icon_back);
        //读取到的个人信息:姓名、成绩、性别、年级、班级绑定
        nameText = (TextView) view.findViewById(R.id.tv_student_name);
        scoreText = (TextView) view.findViewById(R.id.tv_student_score);
        sexText = (TextView) view.findViewById(R.id.tv_info_sex);
        schoolText = (TextView) view.findViewById(R.id.tv_info_school);
        dateText = (TextView) view.findViewById(R.id.tv_info_date);
        classText = (TextView) view.findViewById(R.id.tv_info_class);
        gradeText = (TextView) view.findViewById(R.id.tv_info_grade);
        telText = (TextView) view.findViewById(R.id.tv_info_tel);
        addressText = (TextView) view.findViewById(R.id.tv_info_address);
        nameEdit = (EditText) view.findViewById(R.id.tv_info_name);
        educationText = (TextView) view.findViewById(R.id.tv_info_education);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_info_progress);
        submitButton = (Button) view.findViewById(R.id.btn_setting_info);
        addButton = (ImageView) view.findViewById(R.id.iv_add_no);
        deleteButton = (ImageView) view.findViewById(R.id.iv_del_no);
        //高中，初中，小学
        educationGroup = (RadioGroup) view.findViewById(R.id.rg_info_check);
        pupilRadio = (RadioButton) view.findViewById(R.id.rb_info_pupil);
        juniorRadio = (RadioButton) view.findViewById(R.id.rb_info_junior);
        seniorRadio = (RadioButton) view.findViewById(R.id.rb_info_senior);

        // The progress bar stays visible until the profile answer or its error callback hides it.
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);
        progressBar.setVisibility(View.VISIBLE);

        //用户信息修改
        sexText.setOnClickListener(this);
        schoolText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        classText.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        telText.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        addressText.setOnClickListener(this);
        //修改家长联系方式
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        //修改教育阶段
        educationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtils.logDebug(TAG, "- onClick - mRadioCheck - group = " + group + "- checkedId -" + checkedId);
                // A checked button changes education only in edit mode. toggleUpdate sets isUpdate
                // before it checks the button that matches the loaded value, so that check writes
                // back the same number.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_info_pupil: {
                        LogUtils.logDebug(TAG, "- onClick - mRadioCheck  - rb_pupil -" + checkedId);
                        if (isUpdate) {
                            education = 0;
                        }
                    }
                    break;
                    case R.id.rb_info_junior: {
                        LogUtils.logDebug(TAG, "- onClick - mRadioCheck  - rb_junior -" + checkedId);
                        if (isUpdate) {
                            education = 1;
                        }
                    }
                    break;
                    case R.id.rb_info_senior: {
                        LogUtils.logDebug(TAG, "- onClick - mRadioCheck  - rb_senior -" + checkedId);
                        if (isUpdate) {
                            education = 2;
                        }
                    }
                    break;
                }
                LogUtils.logDebug(TAG, "- onClick - mRadioNumber = " + education);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in onViewCreated because the title resource needs the attached
        // activity; the back icon returns to the launcher home page.
        titleText.setText(getResources().getString(R.string.your_information));
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeActivity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.LAUNCHER_HOME));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed because onDestroy nulls the static field; the profile is reloaded every time
        // the page becomes visible.
        homeActivity = (LauncherHomeActivity) getActivity();
        loadStudentInfo();
    }

    /**
     * Edit-mode flag: false shows read-only text, true enables the name field, radio group and
     * pickers. Only toggleUpdate and its dialog buttons change it.
     */
    boolean isUpdate = false;

    /**
     * Posts the student id as a Volley form request with the stored token header; the answer goes
     * to handleStudentInfo, and a network error shows a toast. Both run on the UI thread and only
     * while the page is attached.
     */
    final void loadStudentInfo() {
        String url = "http://www.edu-launcher.example:8080/api/common/usr/getStudentInfo";
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final String s = response;
                runOnPage(new Runnable() {
                    @Override
                    public void run() {
                        handleStudentInfo(s);
                        // handleStudentInfo also hides the bar; repeated here so it is hidden even
                        // when no branch of that method reaches its end.
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                runOnPage(new Runnable() {
                    @Override
                    public void run() {
                        // runOnPage already runs on the UI thread, where runOnUiThread runs the
                        // toast at once.
                        homeActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(homeActivity, "网络错误", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                // With no stored token, the header is sent with an empty value.
                String token = SpUtils.getString(homeActivity, "token", "");
                header.put("token", token);
                return header;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // Read when Volley builds the body and kept in the field, so the later update
                // sends the same id; 0 when no student id is stored.
                studentId = SpUtils.getInt(homeActivity, "studentId", 0);
                param.put("id", studentId + "");
                return param;
            }
        };
        HttpUtils utils = HttpUtils.getInstance(homeActivity);
        utils.addRequest(stringRequest);
    }

    /**
     * Parses the profile JSON, compares its id with the stored studentId, and, if they differ,
     * offers a dialog that leads to the student login page. The raw answer is stored under
     * "studentInfo" in both cases. It then copies ids and names into fields and views and sets the
     * picker gate flags. Example: stored id 0 and answer id 17 give the dialog; equal ids only
     * store the answer.
     */
    private void handleStudentInfo(String s) {
        // Read only for the debug log, before it is overwritten below.
        String studentInfo = SpUtils.getString(homeActivity, "studentInfo", "");
        LogUtils.logDebug(TAG, "sss= 1 1=" + studentInfo);
        LogUtils.logDebug(TAG, "sss= 1 2=" + s);
        StudentsInfoBean studentsInfoBean = JSON.parseObject(s, StudentsInfoBean.class);
        int studentInfoId = studentsInfoBean.getId();
        int studentId = SpUtils.getInt(homeActivity, "studentId", 0);
        LogUtils.logDebug(TAG, "sss=  studentId 1=  studentInfoId = " + studentInfoId + "---  studentId --" + studentId);
        if (studentId != studentInfoId) {
            LogUtils.logDebug(TAG, "sss=  studentId 2=  studentInfoId = " + studentInfoId + "---  studentId --" + studentId);
            SpUtils.putString(homeActivity, "studentInfo", s);
            YFCustomDialog.Builder builder = new YFCustomDialog.Builder(getActivity());
            builder.setTitle("提示信息");
            String notice = getResources().getString(R.string.restart_login_warning);
            builder.setMessage(notice);
            builder.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    homeActivity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("暂不处理", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            LogUtils.logDebug(TAG, "sss=  3=  studentInfo = " + studentInfo + "---  s --" + s);
            SpUtils.putString(homeActivity, "studentInfo", s);
        }
        LogUtils.logDebug(TAG, "sss=" + s);
        // The score is also cached in SpUtils under "score" for other pages.
        score = studentsInfoBean.getScore();
        SpUtils.putInt(homeActivity, "score", score);
        gender = studentsInfoBean.getGender();
        provinceId = studentsInfoBean.getProvinceId();
        cityId = studentsInfoBean.getCityId();
        countyId = studentsInfoBean.getCountyId();
        schoolId = studentsInfoBean.getSchoolId();
        gradeId = studentsInfoBean.getGradeId();
        classId = studentsInfoBean.getClassId();
        LogUtils.logDebug(TAG, "-------id--ccityId--" + countyId);
        LogUtils.logDebug(TAG, "-------id--currentGradeId--" + gradeId);
        LogUtils.logDebug(TAG, "-------id--currentClassId--" + classId);

        studentName = studentsInfoBean.getName();
        // Only gender 0 shows the boy label; every other value shows the girl label.
        if (gender == 0) {
            sexText.setText(getResources().getString(R.string.info_boy));
        } else {
            sexText.setText(getResources().getString(R.string.info_girl));
        }
        // A missing school, class or grade name shows the info_no_sex placeholder string instead
        // of an empty field.
        if (studentsInfoBean.getSchoolName() != null) {
            schoolText.setText(studentsInfoBean.getSchoolName());
        } else {
            schoolText.setText(getResources().getString(R.string.info_no_sex));
        }
        if (studentsInfoBean.getClassName() != null) {
            classText.setText(studentsInfoBean.getClassName());
        } else {
            classText.setText(getResources().getString(R.string.info_no_sex));
        }
        if (studentsInfoBean.getGradeName() != null) {
            gradeText.setText(studentsInfoBean.getGradeName());
        } else {
            gradeText.setText(getResources().getString(R.string.info_no_sex));
        }
        education = studentsInfoBean.getEducation();

        // In edit mode the stage is shown by checking a radio button, otherwise as text; an
        // education value outside 0 to 2 leaves both as they were.
        if (isUpdate) {
            if (education == 0) {
                pupilRadio.setVisibility(View.VISIBLE);
                pupilRadio.setChecked(true);
            } else if (education == 1) {
                juniorRadio.setVisibility(View.VISIBLE);
                juniorRadio.setChecked(true);
            } else if (education == 2) {
                seniorRadio.setVisibility(View.VISIBLE);
                seniorRadio.setChecked(true);
            }
        } else {
            if (education == 0) {
                educationText.setText(getResources().getString(R.string.student_info_pupil));
            } else if (education == 1) {
                educationText.setText(getResources().getString(R.string.student_info_junior));
            } else if (education == 2) {
                educationText.setText(getResources().getString(R.string.student_info_senior));
            }
        }

        //将时间戳转换为日期格式
        dateText.setText(FunctionUtils.formatTimestamp(studentsInfoBean.getBirthday()));

        telText.setText(studentsInfoBean.getParentPhone());
        // Joined with "-" from the three names; Java string concatenation prints "null" for a
        // missing name.
        addressText.setText(studentsInfoBean.getProvince() + "-" + studentsInfoBean.getCity()
                + "-" + studentsInfoBean.getCounty());
        scoreText.setText(studentsInfoBean.getScore() + "");

        nameText.setText(studentsInfoBean.getUsername());
        nameEdit.setText(studentName);
        // The name stays read-only until toggleUpdate enters edit mode.
        nameEdit.setEnabled(false);
        progressBar.setVisibility(View.GONE);
        // A loaded profile counts as having an address, school and grade, so all three chained
        // pickers are allowed.
        hasProvince = true;
        hasSchool = true;
        hasGrade = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the cached instance makes FragmentFactory build a new page the next time this
        // one is requested.
        homeActivity = null;
        FragmentFactory.removeFragment(FragmentFactory.STUDENT_USER_INFO);
    }

    /**
     * Routes view clicks. Picker, add-phone and delete-phone clicks act only in edit mode; the
     * phone display and the submit button work in both modes.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tv_info_address: {
                LogUtils.logDebug(TAG, "- onClick - tv_info_address=" + addressText.getText());
                if (isUpdate) {
                    // onClick already runs on the UI thread, so each runOnUiThread here runs its
                    // action at once.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLocalInfo();
                        }
                    });
                }
            }
            break;
            case R.id.tv_info_class: {
                LogUtils.logDebug(TAG, "- onClick - tv_info_class=" + classText.getText());
                if (isUpdate) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showClassPicker(view);
                        }
                    });
                }
            }
            break;
            case R.id.tv_info_date: {
                LogUtils.logDebug(TAG, "- onClick - tv_info_date=" + dateText.getText());
                if (isUpdate) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBirthdayPicker();
                        }
                    });
                }
            }
            break;
            case R.id.tv_info_grade: {
                LogUtils.logDebug(TAG, "- onClick - tv_info_grade=" + gradeText.getText());
                LogUtils.logDebug(TAG, "- onClick - gradeList=" + gradeNames.size());
                if (isUpdate) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGradePicker(view);
                        }
                    });
                }
            }
            break;
            // Only logs; name editing is controlled by the EditText's enabled state, not by this
            // click.
            case R.id.tv_info_name: {
                if (isUpdate) {
                    LogUtils.logDebug(TAG, "- onClick - tv_info_name=isUpdate" + isUpdate + "---" + nameEdit.getText());
                } else {
                    LogUtils.logDebug(TAG, "- onClick - tv_info_name=isUpdate" + isUpdate + "---" + nameEdit.getText());
                }
            }
            break;
            case R.id.tv_info_school: {
                LogUtils.logDebug(TAG, "- onClick - tv_info_school  before=" + schoolText.getText());
                if (isUpdate) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSchoolPicker(view);
                        }
                    });
                }
                // Logged before any list item is tapped, so it shows the same text as the line
                // before.
                LogUtils.logDebug(TAG, "- onClick - tv_info_school  after=" + schoolText.getText());
            }
            break;
            case R.id.tv_info_sex: {
                if (isUpdate) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSexPicker(view);
                        }
                    });
                }
            }
            break;
            case R.id.tv_info_tel: {
                final String str = telText.getText().toString();
                LogUtils.logDebug(TAG, "- onClick -tv_info_tel-" + str);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty phone text shows a toast asking to add a parent number;
                        // otherwise the numbers are shown in a dialog.
                        if (str.equals("")) {
                            LogUtils.logDebug("pvd", "tv--null-" + str);
                            Toast.makeText(homeActivity, "请添加您的家长手机号", Toast.LENGTH_SHORT).show();
                        } else {
                            showMessageDialog(str);
                        }
                    }
                });

            }
            break;
            case R.id.btn_setting_info: {
                LogUtils.logDebug(TAG, "- isUpdate -" + isUpdate);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toggleUpdate();
                    }
                });
                break;
            }
            case R.id.iv_add_no: {
                if (isUpdate) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPhoneDialog();
                        }
                    });
                }
            }
            break;
            case R.id.iv_del_no: {
                if (isUpdate) {
                    // Clears every stored number at once, since telText holds them all as one
                    // comma-separated text.
                    telText.setText("");
                }
            }
            break;
        }
    }

    /**
     * Needs a grade first. It starts an asynchronous class request for gradeId and opens the popup
     * over the current classNames; when the answer arrives, handleListResponse refills that list
     * and notifies the adapter.
     */
    private void showClassPicker(View view) {
        if (hasGrade) {
            LogUtils.logDebug(TAG, "- onClick - currentGradeId=" + gradeId);
            LogUtils.logDebug(TAG, "- onClick - currentGradeId=" + gradeId);
            LogUtils.logDebug(TAG, "- onClick - classList=" + classNames.size());
            // requestList with type 2 also stores its argument as gradeId and posts it together
            // with the current schoolId.
            requestList(gradeId, 2);
            showListPopup(view, classNames);
            pickerType = "class";
            popupWindow.showAsDropDown(classText, 2, -5);
            numberAdapter.notifyDataSetChanged();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(homeActivity, "请先设置年级信息", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Needs a school first. It asks for the grades of schoolId and shows the current gradeNames
     * until the answer refills them.
     */
    private void showGradePicker(View view) {
        if (hasSchool) {
            LogUtils.logDebug(TAG, "- onClick - currentSchoolId=" + schoolId);
            LogUtils.logDebug(TAG, "- onClick - currentSchoolId=" + schoolId);
            requestList(schoolId, 1);
            showListPopup(view, gradeNames);
            pickerType = "grade";
            popupWindow.showAsDropDown(gradeText, 2, -5);
            numberAdapter.notifyDataSetChanged();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(homeActivity, "请先设置学校信息", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * In edit mode, collects the edited values, validates them and asks for confirmation. Confirm
     * posts the update, and cancel reloads the profile to discard the edits; both return to view
     * mode without waiting for a server answer. In view mode it switches to edit mode.
     */
    final void toggleUpdate() {
        if (isUpdate) {
            LogUtils.logDebug(TAG, "- showUpdateInfoCheck - 1 -currentSchoolId-" + schoolId + "-currentGradeId-" + gradeId + "-currentClassId-" + classId);
            LogUtils.logDebug(TAG, "- showUpdateInfoCheck - 2 -currentSchoolId-" + schoolId + "-currentGradeId-" + gradeId + "-currentClassId-" + classId);
            newName = nameEdit.getText().toString().trim();
            newPhone = telText.getText().toString().trim();
            String date = dateText.getText().toString().trim();
            try {
                // If the date text does not parse, newBirthday keeps its previous value, which is
                // 0 before any successful parse.
                newBirthday = FunctionUtils.parseDateToSeconds(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String sex = sexText.getText().toString().trim();
            // Any text other than the female label, including an empty one, is sent as 0.
            if (sex.equals("女")) {
                newSex = 1;//Int:1代表女，0代表男
            } else {
                newSex = 0;
            }
            LogUtils.logDebug(TAG, "- btn_setting_info --studentId" + studentId + "-newName-" + newName
                    + "-currentSchoolId-" + schoolId + "-currentGradeId-" + gradeId + "-currentClassId-" + classId
                    + "-provinceInfoId-" + provinceId + "-cityInfoId-" + cityId + "-countyInfoId-" + countyId
                    + "-newPhone-" + newPhone + "---newSex-" + newSex
                    + "---mNewDate-" + newBirthday + "-mEducation-" + education);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // validateInput shows a toast for the first empty field and returns false, in
                    // which case no dialog is shown.
                    if (validateInput()) {
                        YFCustomDialog.Builder builder = new YFCustomDialog.Builder(getActivity());
                        builder.setTitle("用户须知");
                        builder.setMessage(getResources().getString(R.string.login_warning));
                        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the field values gathered above; the UI returns to view
                                // mode right away, and a successful answer reloads the profile
                                // through handleUpdateResult.
                                updateStudentInfo(studentId, newName, schoolId, gradeId, classId, provinceId, cityId, countyId, newPhone, newSex, newBirthday, education);
                                submitButton.setBackgroundResource(R.mipmap.icon_update);
                                isUpdate = false;
                                nameEdit.setEnabled(false);
                                educationText.setVisibility(View.VISIBLE);
                                educationGroup.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reloading from the server overwrites every edited view with the
                                // stored profile, discarding the edits.
                                loadStudentInfo();
                                submitButton.setBackgroundResource(R.mipmap.icon_update);
                                isUpdate = false;
                                nameEdit.setEnabled(false);
                                educationText.setVisibility(View.VISIBLE);
                                educationGroup.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                    }
                }
            });
        } else {
            // Entering edit mode: the button icon switches to the finish image and the radio group
            // replaces the read-only stage text.
            submitButton.setBackgroundResource(R.mipmap.icon_finish);

            isUpdate = true;
            nameEdit.setEnabled(true);
            educationText.setVisibility(View.GONE);
            educationGroup.setVisibility(View.VISIBLE);
            // Checked after isUpdate is true, so the radio listener writes back the same education
            // value.
            if (education == 0) {
                pupilRadio.setChecked(true);
            } else if (education == 1) {
                juniorRadio.setChecked(true);
            } else if (education == 2) {
                seniorRadio.setChecked(true);
            }
        }
    }

    private void showSexPicker(View view) {
        LogUtils.logDebug(TAG, "- onClick - tv_info_sex=" + sexText.getText());
        // Positions 0 and 1 match the gender values 0 and 1 that handleStudentInfo maps to these
        // labels.
        if (sexList.size() == 0) {
            sexList.add(getString(R.string.info_boy));
            sexList.add(getString(R.string.info_girl));
        }
        showListPopup(view, sexList);
        pickerType = "sex";
        popupWindow.showAsDropDown(sexText, 2, -5);
        numberAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a wheel date dialog that starts at the date shown in dateText if it matches
     * yyyy-MM-dd, otherwise at today. Save writes wheelMain.getTime() back into dateText, which
     * toggleUpdate later parses into seconds.
     */
    final void showBirthdayPicker() {
        LayoutInflater inflater = LayoutInflater.from(homeActivity);
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(homeActivity);
        final WheelMain wheelMain = new WheelMain(timepickerview);
        // The screen height is passed to WheelMain before initDatePicker builds the wheels.
        wheelMain.screenHeight = screenInfo.getHeight();
        String time = dateText.getText().toString();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (March gives 2) and is passed to initDatePicker as read.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelMain.initDatePicker(year, month, day);

        //进行对话框展示与数据处理
        //使用自定义的AlertDialog
        MyAlertDialog dialog = new MyAlertDialog(homeActivity)
                .builder()
                .setTitle("出生日期")
                .setView(timepickerview)
                .setNegativeButton("取消", new View.OnClickListener() {
                    // Cancel leaves dateText unchanged.
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = wheelMain.getTime();
                dateText.setText(date);
            }
        });
        dialog.show();
    }

    /**
     * Needs an address first. It asks for the schools of countyId and shows the current
     * schoolNames until the answer refills them.
     */
    final void showSchoolPicker(View view) {
        if (hasProvince) {
            LogUtils.logDebug(TAG, "- onClick - ccityId=" + countyId);
            requestList(countyId, 0);
            showListPopup(view, schoolNames);
            pickerType = "school";
            popupWindow.showAsDropDown(schoolText, 2, -5);
            numberAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(homeActivity, "请先设置籍贯信息", Toast.LENGTH_SHORT).show();
        }
    }

    //选择地区时进行处理保存
    final void showLocalInfo() {
        // Builds the three-level address wheel and shows it in a dialog; on save, the chosen
        // address replaces the shown one and the school, grade and class choices are cleared.
        View address = buildAddressPicker();
        MyAlertDialog dialog = new MyAlertDialog(homeActivity)
                .builder()
                .setTitle("选择籍贯")
                .setView(address)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否已填写地址信息，没有则显示提示
                if (provinceCode == 0 || cityCode == 0 || countyId == 0) {
                    Toast.makeText(homeActivity, "请填入详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(homeActivity, provinceId + " - " + cityId + " - " + countyId, Toast.LENGTH_SHORT).show();
                    LogUtils.logDebug(TAG, "- 地址id - cityTxt -" + provinceId + " - " + cityId + " - " + countyId);
                    LogUtils.logDebug(TAG, "-showLocalInfo - cityTxt -" + cityText);
                    addressText.setText(cityText);

                    // All three branches clear school, grade and class and lower hasSchool and
                    // hasGrade, so any saved address forces them to be chosen again. Only the
                    // first save and a same-county save also set hasProvince and turn the address
                    // text black. Example: lastCountyId 0 on the first save takes the outer else
                    // branch.
                    if (lastCountyId != 0) {
                        if (lastCountyId != countyId) {
                            hasSchool = false;
                            hasGrade = false;
                            gradeText.setTextColor(Color.parseColor("#33000000"));
                            classText.setTextColor(Color.parseColor("#33000000"));
                            schoolText.setText("");
                            gradeText.setText("");
                            classText.setText("");
                            lastCountyId = countyId;
                        } else {
                            hasProvince = true;
                            addressText.setTextColor(Color.parseColor("#000000"));
                            hasSchool = false;
                            hasGrade = false;
                            gradeText.setTextColor(Color.parseColor("#33000000"));
                            classText.setTextColor(Color.parseColor("#33000000"));
                            schoolText.setText("");
                            gradeText.setText("");
                            classText.setText("");
                            lastCountyId = countyId;
                        }
                    } else {
                        hasProvince = true;
                        addressText.setTextColor(Color.parseColor("#000000"));
                        hasSchool = false;
                        hasGrade = false;
                        gradeText.setTextColor(Color.parseColor("#33000000"));
                        classText.setTextColor(Color.parseColor("#33000000"));
                        schoolText.setText("");
                        gradeText.setText("");
                        classText.setText("");
                        lastCountyId = countyId;
                    }
                }

            }
        });

        dialog.show();
    }

    /**
     * Takes a number from the NumberDialog. A null result is ignored and an invalid phone shows a
     * toast. A valid number becomes the whole phone text when it is empty, or is appended after a
     * comma unless the text already contains it.
     */
    final void showPhoneDialog() {

        NumberDialog numberDialog = new NumberDialog(getActivity(), R.style.WifiDialogStyle, new NumberDialog.OnCustomDialogListener() {
            @Override
            public void onInputResult(String num) {
                if (num != null) {
                    boolean isPhone = FunctionUtils.isValidPhone(num);
                    if (!isPhone) {
                        Toast.makeText(homeActivity, "该号码不是手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        String tel = telText.getText().toString();
                        LogUtils.logDebug("pvd", "=======" + tel);
                        if (tel.equals("")) {
                            telText.setText(num);
                        } else {
                            // contains checks for a substring of the whole comma-separated text,
                            // so a number that appears inside a longer stored number also counts
                            // as already present.
                            boolean isSamePhone = telText.getText().toString().contains(num);
                            LogUtils.logDebug("pvd", "====isSamePhone===" + isSamePhone);
                            if (!isSamePhone) {
                                telText.setText(tel + "," + num);
                            } else {
                                Toast.makeText(homeActivity, "该号码已经存在", Toast.LENGTH_SHORT).show();
                            }
                            LogUtils.logDebug("pvd", "====num===" + num);
                        }
                    }
                }
            }
        });
        // Touching outside the dialog closes it without calling onInputResult.
        numberDialog.setCanceledOnTouchOutside(true);
        numberDialog.show();
    }

    /**
     * Shows the given phone text in a dialog with a single OK button that only dismisses it.
     */
    private void showMessageDialog(String msg) {
        YFCustomDialog.Builder builder = new YFCustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dialog_number));
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Posts every profile field as an OkHttp form. An HTTP 200 answer goes to handleUpdateResult;
     * a transport failure or any other status shows the info_message_four toast. Callbacks reach
     * the UI through runOnPage.
     */
    final void updateStudentInfo(int studentId, String newName, int schoolId, int gradeId, int classId,
                                 int provinceId, int cityId, int countyId, String newPhone, int newSex,
                                 int newBirthday, int mEducation) {
        Request request = new Request.Builder()
                .url("http://www.edu-launcher.example:8080/api/common/usr/updateUserInfo")
                .post(new FormBody.Builder()
                        .add("userId", studentId + "")
                        .add("name", newName)
                        .add("schoolId", schoolId + "")
                        .add("gradeId", gradeId + "")
                        .add("classId", classId + "")
                        .add("provinceId", provinceId + "")
                        .add("cityId", cityId + "")
                        .add("countyId", countyId + "")
                        .add("parentPhone", newPhone + "")
                        .add("gender", newSex + "")
                        .add("birthday", newBirthday + "")
                        .add("education", mEducation + "")
                        .build())
                .build();
        OkHttpRequest.getInstance().execute(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logDebug(TAG, "- updateStudentInfo -error -" + e);
                runOnPage(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(homeActivity, getResources().getString(R.string.info_message_four), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int resCode = response.code();
                if (resCode == 200) {
                    // The body is read here on the OkHttp callback thread, since
                    // ResponseBody.string() reads from the network, and only the resulting text is
                    // passed to the UI thread.
                    final String result = response.body().string();
                    runOnPage(new Runnable() {
                        @Override
                        public void run() {
                            handleUpdateResult(result);
                        }
                    });
                } else {
                    runOnPage(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(homeActivity, getString(R.string.info_message_four), Toast.LENGTH_SHORT).show();
                        }
                    });
                    LogUtils.logDebug(TAG, "updateStudentInfo - resCode - " + resCode);
                }
            }
        });
    }

    /**
     * Reads the code from the JSON answer: 0 reloads the profile and shows the success text, -4
     * shows info_message_two, and any other code shows info_message_three.
     */
    private void handleUpdateResult(String result) {
        BaseResponse bean = JSON.parseObject(result, BaseResponse.class);
        int code = bean.getCode();
        if (code == 0) {
            //成功,学生数据获取
            loadStudentInfo();
            Toast.makeText(getActivity(), getResources().getString(R.string.info_message), Toast.LENGTH_SHORT).show();
        } else if (code == -4) {
            Toast.makeText(getActivity(), getResources().getString(R.string.info_message_two), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.info_message_three), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new list and adapter for the given data and replaces the shared popup with it. The
     * popup is nine pixels narrower than schoolText, focusable, and closes on an outside touch,
     * for which the background drawable is set.
     */
    private void showListPopup(View anchor, List data) {
        ListView listView = buildListView(data);
        popupWindow = new PopupWindow(listView, schoolText.getWidth() - 9,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor);
    }


    /**
     * Fetches a list for an id: type 0 gets schools by county, 1 gets grades by school, 2 gets
     * classes by school and grade, and 3 gets book versions by GET with no body. Types 1 and 2
     * first store the id as schoolId or gradeId. The answer is passed to handleListResponse with
     * the same type on the UI thread.
     */
    private void requestList(final int cId, final int type) {
        Request request;
        String url = null;
        FormBody formBody = null;
        if (type == 1) {
            url = "http://www.edu-launcher.example:8080/api/common/usr/getGradeList";
        } else if (type == 2) {
            url = "http://www.edu-launcher.example:8080/api/common/usr/getClassList";
        } else if (type == 0) {
            url = "http://www.edu-launcher.example:8080/api/common/usr/getSchoolList";
        } else if (type == 3) {
            url = "http://www.edu-launcher.example:8080/api/common/book/getBookVersionList";
        }
        if (type == 3) {
            request = new Request.Builder().url(url).get().build();
        } else {
            if (type == 0) {
                LogUtils.logDebug(TAG, "- getLists 县-countyId - " + cId);
                formBody = new FormBody.Builder()
                        .add("countyId", cId + "").build();
            } else if (type == 1) {
                formBody = new FormBody.Builder()
                        .add("schoolId", cId + "").build();
                // Stored before sending, so a later class request uses this school.
                schoolId = cId;
            } else if (type == 2) {
                LogUtils.logDebug(TAG, "- getLists -1 currentGradeId - " + gradeId + " - currentSchoolId - " + schoolId);
                // Stored before sending; the class request below pairs it with the schoolId kept
                // by an earlier grade request.
                gradeId = cId;
                LogUtils.logDebug(TAG, "- getLists -3 cId - " + cId + " - currentSchoolId - " + schoolId);
                formBody = new FormBody.Builder()
                        .add("schoolId", schoolId + "")
                        .add("gradeId", cId + "").build();
            }

            request = new Request.Builder().url(url).post(formBody).build();
        }

        OkHttpRequest.getInstance().execute(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnPage(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(homeActivity, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the callback thread because string() reads the body from the network; no
                // status check is made before parsing.
                final String result = response.body().string();
                Log.d("kqm", "result：-----" + result);
                runOnPage(new Runnable() {
                    @Override
                    public void run() {
                        handleListResponse(result, type);
                    }
                });

            }
        });
    }

    /**
     * Runs the action on the UI thread while this page is still shown. An answer that arrives
     * after the pupil left the page is dropped.
     */
    private void runOnPage(final Runnable action) {
        Activity host = getActivity();
        if (host != null) {
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because the fragment can be removed between
                    // the post and the run.
                    if (isAdded()) {
                        action.run();
                    }
                }
            });
        }
    }

    /**
     * Parses every list answer as a BookVersionBean, whose entries carry a name and an id. On code
     * 0 it rebuilds the list and map of the given type; an empty answer leaves one placeholder
     * entry and zeroes the ids at and below that level. Any other code applies the same
     * placeholder logic and also clears the school and grade name lists whatever the type.
     * Example: an empty grade answer gives gradeNames = [placeholder], gradeId 0 and classId 0.
     */
    private void handleListResponse(String result, int type) {
        BookVersionBean bean = JSON.parseObject(result, BookVersionBean.class);
        int code = bean.getCode();
        Log.d("kqm", "jsonring：-----" + code);
        if (code == 0) {
            //成功
            schoolList = bean.getList();
            Log.d("kqm", "onResponse----Json--data--list的长度：-----" + schoolList.size());
            if (type == 0) {//学校
                schoolNames.clear();
                schoolNameToId.clear();
                // With an empty answer, fillList below adds nothing, so the placeholder stays as
                // the only entry.
                if (schoolList.size() == 0) {
                    schoolNames.clear();
                    schoolNames.add(getString(R.string.info_message_not_select));
                    schoolId = 0;
                    gradeId = 0;
                    classId = 0;
                }
                fillList(schoolNames, schoolNameToId);
                // Notifies the adapter of the popup opened last, which is backed by this list when
                // the school picker is open.
                numberAdapter.notifyDataSetChanged();
            } else if (type == 1) {//年级
                gradeNames.clear();
                gradeNameToId.clear();
                if (schoolList.size() == 0) {
                    gradeNames.clear();
                    gradeNames.add(getString(R.string.info_message_not_select));
                    classId = 0;
                    gradeId = 0;
                }
                fillList(gradeNames, gradeNameToId);
                numberAdapter.notifyDataSetChanged();
            } else if (type == 2) {//班级
                classNames.clear();
                classNameToId.clear();
                if (schoolList.size() == 0) {
                    classNames.clear();
                    classNames.add(getString(R.string.info_message_not_select));
                    classId = 0;
                }
                fillList(classNames, classNameToId);
                numberAdapter.notifyDataSetChanged();
            }
        } else if (code == -4) {
            //失败
            schoolList = new ArrayList<>();
            // The code -4 branch and the catch-all branch below do the same work.
            gradeNames.clear();
            schoolNames.clear();
            if (type == 0) {
                schoolNames.clear();
                schoolNames.add(getString(R.string.info_message_not_select));
                schoolId = 0;
                gradeId = 0;
                classId = 0;
            }
            if (type == 1) {
                gradeNames.clear();
                gradeNames.add(getString(R.string.info_message_not_select));
                gradeId = 0;
                classId = 0;
            }
            if (type == 2) {
                classNames.clear();
                classNames.add(getString(R.string.info_message_not_select));
                classId = 0;
            }
            numberAdapter.notifyDataSetChanged();
        } else {
            schoolList = new ArrayList<>();
            gradeNames.clear();
            schoolNames.clear();
            if (type == 0) {
                schoolNames.clear();
                schoolNames.add(getString(R.string.info_message_not_select));
                schoolId = 0;
                gradeId = 0;
                classId = 0;
            }
            if (type == 1) {
                gradeNames.clear();
                gradeNames.add(getString(R.string.info_message_not_select));
                gradeId = 0;
                classId = 0;
            }
            if (type == 2) {
                classNames.clear();
                classNames.add(getString(R.string.info_message_not_select));
                classId = 0;
            }
            numberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends each entry's name to the list and maps the name to its id. Two entries with the same
     * name both appear in the list, but the map keeps only the later id.
     */
    private void fillList(List list, Map map) {
        for (int i = 0; i < schoolList.size(); i++) {
            String provinceName = schoolList.get(i).getName();
            int id = schoolList.get(i).getId();
            list.add(provinceName);
            map.put(provinceName, id);
            LogUtils.logDebug(TAG, "inflateList--list.get(i).getName()------------" + schoolList.get(i).getName());
            LogUtils.logDebug(TAG, "inflateList--List的长度：-------------" + list.size());
            LogUtils.logDebug(TAG, "inflateList--Map的长度：-----------" + map.size());
            LogUtils.logDebug(TAG, "inflateList--Map的长度：-----------" + id);
        }
    }

    /**
     * Builds the popup list. The click handler does not know which list backs it, so it resolves
     * the tapped position against every list that is long enough, then lets pickerType choose
     * which candidate to apply. A list whose first entry is the placeholder yields id 0. The popup
     * is dismissed after every tap.
     */
    private ListView buildListView(List data) {
        ListView listView = new ListView(homeActivity);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(true);
        numberAdapter = new NumberAdapter(data);
        listView.setAdapter(numberAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String pickedSchool = "";
                int pickedSchoolId = 0;
                // Example: tapping position 2 while schoolNames has 5 entries and gradeNames has 2
                // sets only the school candidate; the grade candidate stays empty with id 0.
                if (schoolNames.size() != 0 && position < schoolNames.size()) {
                    pickedSchool = schoolNames.get(position);
                    if (schoolNames.get(0).equals(getString(R.string.info_message_not_select))) {
                        pickedSchoolId = 0;
                    } else {
                        pickedSchoolId = schoolNameToId.get(pickedSchool);
                    }
                    Log.d("kqm", "pickedSchoolId-------" + pickedSchoolId + "------pickedSchool------" + pickedSchool);
                }
                String pickedGrade = "";
                int pickedGradeId = 0;
                if (gradeNames.size() != 0 && position < gradeNames.size()) {
                    pickedGrade = gradeNames.get(position);
                    if (gradeNames.get(0).equals(getString(R.string.info_message_not_select))) {
                        pickedGradeId = 0;
                    } else {
                        pickedGradeId = gradeNameToId.get(pickedGrade);
                    }
                    Log.d("kqm", "pickedGradeId-------" + pickedGradeId + "-----pickedGrade------" + pickedGrade);
                }
                String pickedClass = "";
                int pickedClassId = 0;
                if (classNames.size() != 0 && position < classNames.size()) {
                    pickedClass = classNames.get(position);
                    if (classNames.get(0).equals(getString(R.string.info_message_not_select))) {
                        pickedClassId = 0;
                    } else {
                        pickedClassId = classNameToId.get(pickedClass);
                        // Only the class picker stores the class id here; the school and grade ids
                        // are stored later by requestList.
                        if (pickerType.equals("class")) classId = pickedClassId;
                    }
                    Log.d("kqm", "pickedClassId-------" + pickedClassId + "------pickedClass------" + pickedClass);
                }


                String pickedSex = "";
                if (sexList.size() != 0 && position < sexList.size()) {
                    pickedSex = sexList.get(position);
                    // Set on any tap while sexList is filled, whatever the open picker; only the
                    // sex case uses the label.
                    sexId = position;
                    Log.d("kqm", "currentSexId-------" + sexId + "------pickedSex------" + pickedSex);
                }
                switch (pickerType) {
                    case "sex": {
                        sexText.setText(pickedSex);
                    }
                    break;
                    case "school": {
                        final int index = pickedSchoolId;
                        hasSchool = true;
                        gradeText.setTextColor(Color.parseColor("#000000"));
                        schoolText.setText(pickedSchool);
                        // schoolId still holds the previous school here, because requestList
                        // replaces it only when the grade request below is built; picking a
                        // different school clears grade and class, and picking the same one keeps
                        // them.
                        if (schoolId != 0) {
                            if (schoolId != pickedSchoolId) {
                                hasGrade = false;
                                gradeText.setText("");
                                classText.setText("");
                                classText.setTextColor(Color.parseColor("#33000000"));
                            }
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Requests the grades of the picked school and stores its id as
                                // schoolId; a placeholder pick sends 0.
                                requestList(index, 1);
                            }
                        });
                    }
                    break;
                    case "grade": {
                        final int index = pickedGradeId;
                        // Picking any grade clears the class text; requesting the classes stores
                        // the picked id as gradeId.
                        hasGrade = true;
                        classText.setTextColor(Color.parseColor("#000000"));
                        gradeText.setText(pickedGrade);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestList(index, 2);
                            }
                        });
                        classText.setText("");
                    }
                    break;
                    case "class": {
                        // classId was already stored above when the class list held real entries.
                        classText.setText(pickedClass);
                    }
                    break;
                }
                popupWindow.dismiss();
            }
        });
        return listView;
    }

    //对填入的数据进行校验
    public boolean validateInput() {
        // Checks the fields in order (name, sex, birthday, phone, address, school, grade, class)
        // and shows a toast for the first empty one; returns true only when none are empty.
        boolean flag = false;
        if (nameEdit.getText().toString().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.info_message_name), Toast.LENGTH_SHORT).show();
        } else if (sexText.getText().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.info_message_sex), Toast.LENGTH_SHORT).show();
        } else if (dateText.getText().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.info_message_birthday), Toast.LENGTH_SHORT).show();
        } else if (telText.getText().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.info_message_phone), Toast.LENGTH_SHORT).show();
        } else if (addressText.getText().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.info_message_local), Toast.LENGTH_SHORT).show();
        } else if (schoolText.getText().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.info_message_school), Toast.LENGTH_SHORT).show();
        } else if (gradeText.getText().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.info_message_grade), Toast.LENGTH_SHORT).show();
        } else if (classText.getText().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.info_message_class), Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 地区选择
     */

    private View buildAddressPicker() {
        // Chains three wheels: a province change refills the city wheel and sets provinceCode and
        // provinceId, a city change refills the county wheel and sets cityCode and cityId, and a
        // county change sets countyId. Every change rebuilds cityText from the three current
        // positions. Example: province code 5 gives provinceId 50000, and city code 12 gives
        // cityId 1200.
        View cityalertDialog = LayoutInflater.from(homeActivity).inflate(
                R.layout.wheelcity_cities_layout, null);

        final WheelView country = (WheelView) cityalertDialog.findViewById(R.id.wheelcity_country);
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(homeActivity));
        // CITIES is indexed by province and then city; DISTRICTS is indexed by province, city and
        // county, matching the three wheel positions.
        final String cities[][] = AddressData.CITIES;
        final String ccities[][][] = AddressData.DISTRICTS;
        final WheelView city = (WheelView) cityalertDialog.findViewById(R.id.wheelcity_city);
        city.setVisibleItems(0);
        final WheelView ccity = (WheelView) cityalertDialog.findViewById(R.id.wheelcity_ccity);
        ccity.setVisibleItems(0);
        country.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCityWheel(city, cities, newValue);
                provinceCode = AddressData.COUNTRY_IDS[country.getCurrentItem()];
                // The id sent to the server is the province code times 10000, while provinceCode
                // keeps the raw value for the save check.
                provinceId = provinceCode * 10000;
                cityText = AddressData.COUNTRIES[country.getCurrentItem()] + " - " + AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()] + " - " + AddressData.DISTRICTS[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
            }
        });

        city.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCountyWheel(ccity, ccities, country.getCurrentItem(), newValue);
                cityCode = AddressData.CITY_IDS[country.getCurrentItem()][city.getCurrentItem()];
                // The city id sent is the city code times 100.
                cityId = cityCode * 100;
                cityText = AddressData.COUNTRIES[country.getCurrentItem()] + " - " + AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()] + " - " + AddressData.DISTRICTS[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
            }
        });

        ccity.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Unlike province and city, the county id is taken from DISTRICT_IDS without any
                // scaling.
                countyId = AddressData.DISTRICT_IDS[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
                cityText = AddressData.COUNTRIES[country.getCurrentItem()] + " - " + AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()] + " - " + AddressData.DISTRICTS[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
            }
        });

        // Positions are set after the listeners are attached, so any change events these calls
        // raise reach the listeners.
        country.setCurrentItem(1);
        city.setCurrentItem(1);
        ccity.setCurrentItem(1);
        return cityalertDialog;
    }

    /**
     * Updates the city wheel
     */
    final void updateCityWheel(WheelView city, String cities[][], int index) {
        // Rebuilds the city wheel from the chosen province's row and moves it back to the first
        // city.
        ArrayWheelAdapter cityAdapter = new ArrayWheelAdapter<String>(homeActivity, cities[index]);
        cityAdapter.setTextSize(18);
        city.setViewAdapter(cityAdapter);
        city.setCurrentItem(0);
    }

    /**
     * Updates the ccity wheel
     */
    final void updateCountyWheel(WheelView ccity, String ccities[][][], int i, int j) {
        // Rebuilds the county wheel from the row for province i and city j and moves it back to
        // the first county.
        ArrayWheelAdapter ccityAdapter = new ArrayWheelAdapter<String>(homeActivity, ccities[i][j]);
        ccityAdapter.setTextSize(18);
        ccity.setViewAdapter(ccityAdapter);
        ccity.setCurrentItem(0);
    }

    /**
     * Adapter for provinces
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        /**
         * Supplies the province wheel with the names in AddressData.COUNTRIES; each name is shown
         * in the wheelcity_country_name view of the item layout.
         */
        private String countries[] =
                AddressData.COUNTRIES;

        protected CountryAdapter(Context context) {
            super(context, R.layout.wheelcity_country_layout, 0);
            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Only delegates to the base adapter.
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }

    /**
     * Wraps the given list by reference, so changes the code makes to that list show up after
     * notifyDataSetChanged.
     */
    class NumberAdapter extends BaseAdapter {
        private List data;

        public NumberAdapter(List data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int pos) {
            return data.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            NumberHolder holder;
            // Inflates a row only when there is no view to reuse; reused rows keep their holder in
            // the view tag.
            if (convertView == null) {
                convertView = View.inflate(homeActivity, R.layout.info_listview_item, null);
                holder = new NumberHolder();
                holder.numberText = (TextView) convertView.findViewById(R.id.tv_list_view_item_number);
                convertView.setTag(holder);
            } else {
                holder = (NumberHolder) convertView.getTag();
            }
            // Each entry is turned into text by concatenation, so a null entry shows as "null".
            holder.numberText.setText(data.get(pos) + "");
            return convertView;
        }

        class NumberHolder {
            public TextView numberText;
        }
    }
}
