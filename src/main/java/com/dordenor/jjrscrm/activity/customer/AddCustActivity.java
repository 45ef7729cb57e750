/*
 * Collects a customer's name, phone, intended area, sex, house type and budget range, and posts
 * them to a server endpoint to add a customer or to update the one passed in under "custdetail".
 * When that detail is present, initData prefills the form, keeps its cid and locks the phone
 * field; otherwise the form opens empty with the last house type option selected. Sex and house
 * type are written into addCust as the user clicks, and minv and maxv follow the seekbar cursors.
 * On save, checkThis validates the text fields and copies them and the budget into addCust, and
 * saveThis sends it. Picking a contact fills in the name and phone, offering a drop-down list when
 * the contact has several numbers.
 */
package com.dordenor.jjrscrm.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.customer.entity.AddCustVo;
import com.dordenor.jjrscrm.activity.customer.entity.CustDetailVo;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.RangeSeekbar;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddCustActivity extends BaseActivity {

    // 选择联系人请求码
    private int ADDCUST_CODE = 1010;

    /**
     * Form state sent by saveThis; its cid stays null for a new customer and is the edited
     * customer's cid otherwise.
     */
    private AddCustVo addCust;

    /**
     * Budget range in units of 万, always a multiple of ten because it is derived from a seekbar
     * cursor index times ten.
     */
    private int minv = 0, maxv = 500;

    /** popupwindow */
    private PopupWindow popupWindow;
    /** 手机号列表 */
    private String[] phones;

    @ViewInject(R.id.Seekbar)
    private RangeSeekbar seekbar;
    @ViewInject(R.id.img_tel)
    private ImageView img_tel;
    @ViewInject(R.id.ib_back)
    private ImageButton ib_back;
    @ViewInject(R.id.ed_name)
    private EditText ed_name;
    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;
    @ViewInject(R.id.tv_next)
    private TextView tv_next;
    @ViewInject(R.id.btn_save)
    private Button btn_save;
    @ViewInject(R.id.ed_area)
    private EditText ed_area;
    @ViewInject(R.id.tv_seek)
    private TextView tv_seek;
    @ViewInject(R.id.rg_contact_gen)
    private RadioGroup rg_contact_gen;
    @ViewInject(R.id.linear_radio1)
    private LinearLayout linear_radio1;
    @ViewInject(R.id.linear_radio2)
    private LinearLayout linear_radio2;
    @ViewInject(R.id.linear_radio3)
    private LinearLayout linear_radio3;
    @ViewInject(R.id.linear_radio4)
    private LinearLayout linear_radio4;
    @ViewInject(R.id.linear_radio5)
    private LinearLayout linear_radio5;
    @ViewInject(R.id.linear_radio6)
    private LinearLayout linear_radio6;
    @ViewInject(R.id.tv_pagetitle)
    private TextView tv_pagetitle;

    /**
     * Seekbar text marks, one per cursor position, so index i stands for a budget of i * 10.
     */
    private String[] arr;

    /**
     * Moves both seekbar cursors to the indices carried in arg1 (left) and arg2 (right) of a
     * message whose what is 3; other messages are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    seekbar.setLeftSelection(msg.arg1);
                    seekbar.setRightSelection(msg.arg2);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_customer);
        // Binds the @ViewInject fields, so it must run after setContentView and before any of
        // those fields are used.
        ViewUtils.inject(this);
    }

    @Override
    protected void findAllViewById() {

    }

    @Override
    protected void initData() {
        tv_next.setVisibility(View.GONE);
        addCust = new AddCustVo();
        // 51 marks label positions 0 to 50, covering budgets 0 to 500 in steps of ten.
        arr = new String[51];
        for (int i = 0; i < 51; i++) {
            if (i < 100) {
                arr[i] = "\b" + i * 10;
            } else {
                arr[i] = i + "";
            }
        }
        seekbar.setTextMarks(arr);

        CustDetailVo cvo = (CustDetailVo) getIntent().getSerializableExtra(
                "custdetail");
        if (cvo != null) {
            tv_pagetitle.setText("编辑客户");
            addCust.setCid(cvo.getCid());
            ed_name.setText(cvo.getName());
            ed_phone.setText(cvo.getPhone());
            ed_area.setText(cvo.getArea() + "");
            // Integer division rounds the stored budget down to a cursor index, e.g. a budgetmax
            // of 235 gives mx 23 and maxv 230.
            int mx = cvo.getBudgetmax() / 10;
            int mm = cvo.getBudgetmin() / 10;

            maxv = mx * 10;
            minv = mm * 10;

            // A zero or out-of-range maximum keeps the full-range label and leaves the cursors
            // where they are.
            String str = "0~500万";
            if (maxv != 0 && maxv < 501) {
                str = minv + "~" + maxv + "  万";
                final Message message = new Message();
                message.arg1 = mm;
                message.arg2 = mx;
                message.what = 3;
                // Posting the runnable, which then sends the message, moves the cursors only on a
                // later turn of the main looper, after initData has returned, rather than during
                // this call.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendMessage(message);
                    }
                });
            }
            tv_seek.setText(str);
            // The phone number cannot be edited for an existing customer.
            ed_phone.setEnabled(false);
            int type = cvo.getHousetype();
            // The stored house type picks the matching option and is copied into addCust.
            selected(type);

            // The detail gives sex as text, and anything other than "男" selects the girl option.
            // Checking the button shows it; the group listener is set later, in setListener, so
            // the numeric sex is stored on addCust here, as the listener would store it.
            RadioButton rb = (RadioButton) findViewById("男".equals(cvo.getSex()) ? R.id.radio_boy
                    : R.id.radio_girl);
            rb.setChecked(true);
            addCust.setSex(rb.getId() == R.id.radio_boy ? 1 : 2);
        } else {
            // Code 0 marks the sixth house type option, so a new customer starts with that one
            // selected.
            selected(0);
            tv_pagetitle.setText("添加客户");
        }
    }

    @Override
    protected void setListener() {
        img_tel.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        linear_radio1.setOnClickListener(this);
        linear_radio2.setOnClickListener(this);
        linear_radio3.setOnClickListener(this);
        linear_radio4.setOnClickListener(this);
        linear_radio5.setOnClickListener(this);
        linear_radio6.setOnClickListener(this);
        // Limits the area text: with no dot, or a dot at index 0, to three characters; with a dot
        // at index 1 or later, to two decimal places.
        ed_area.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();

                // Each delete changes the text and calls this method again, so longer text, such
                // as a paste, is trimmed one character per pass until it fits.
                int posDot = temp.indexOf(".");
                if (posDot <= 0) {
                    if (temp.length() > 3) {
                        edt.delete(3, 4);
                    }
                    return;
                }
                // For "12.345" the dot is at 2 and 6 - 2 = 4 > 3, so the character at index 5 is
                // deleted, leaving "12.34".
                if (temp.length() - posDot > 3) {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });
        // Radio buttons map to the numeric sex sent to the server: the boy button gives 1 and any
        // other button gives 2.
        rg_contact_gen
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int id) {
                        if (id == R.id.radio_boy)
                            addCust.setSex(1);
                        else
                            addCust.setSex(2);
                    }
                });
        // Each cursor index is multiplied by ten, so a right cursor at 23 sets maxv to 230, and
        // the label is redrawn from both current bounds.
        seekbar.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener() {
            @Override
            public void onRightCursorChanged(int location, String textMark) {
                maxv = location * 10;
                tv_seek.setText(minv + "~" + maxv + "  万");
            }

            @Override
            public void onLeftCursorChanged(int location, String textMark) {
                minv = location * 10;
                tv_seek.setText(minv + "~" + maxv + "  万");
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            // Opens the system contact picker; the chosen contact comes back in onActivityResult
            // under ADDCUST_CODE.
            case R.id.img_tel:
                Intent i = new Intent();
                i.setAction(Intent.ACTION_PICK);
                i.setData(ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(i, ADDCUST_CODE);
                break;
            case R.id.linear_radio1:
                selected(1);
                break;
            case R.id.linear_radio2:
                selected(2);
                break;
            case R.id.linear_radio3:
                selected(3);
                break;
            case R.id.linear_radio4:
                selected(4);
                break;
            // The fifth option stores house type 9 and the sixth stores 0, matching the codes that
            // selected checks.
            case R.id.linear_radio5:
                selected(9);
                break;
            case R.id.linear_radio6:
                selected(0);
                break;
            case R.id.btn_save:
                checkThis();
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /** 校验保存 */
    public void checkThis() {
        // Checks run in order and the first failure shows a toast and stops: name must be present,
        // phone must pass isMobileNO, and a non-empty area must pass isNumeric.
        String name = ed_name.getText().toString().trim();
        if (StringUtil.isNull(name)) {
            Toast.makeText(context, "客户姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = ed_phone.getText().toString().trim();

        if (!StringUtil.isMobileNO(phone)) {
            Toast.makeText(context, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        String area = ed_area.getText().toString().trim();
        // An empty area leaves addCust's area unchanged, so whatever it already holds is sent.
        if (!TextUtils.isEmpty(area)) {
            if (!StringUtil.isNumeric(area)) {
                Toast.makeText(context, "意向面积输入不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            addCust.setArea(Integer.parseInt(area));
        }
        addCust.setName(name);
        addCust.setPhone(phone);
        // The budget comes from the seekbar state rather than from any text field.
        addCust.setBudgetmax(maxv);
        addCust.setBudgetmin(minv);
        // Reflection-style exceptions from saveThis are only printed, with no message shown to the
        // user.
        try {
            saveThis(addCust);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存
     * 
     * @throws InvocationTargetException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    private void saveThis(AddCustVo cust) throws IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        // The loading dialog stays up until onFinish dismisses it, whether the request succeeds or
        // fails.
        loadingDialog.show();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // A null cid is sent as an empty string, which is how a new customer goes out without one.
        String cid = cust.getCid();
        if (cid == null) {
            cid = "";
        }
        nameValuePairs.add(new BasicNameValuePair("cid", cid));
        nameValuePairs.add(new BasicNameValuePair("name", cust.getName()));
        nameValuePairs.add(new BasicNameValuePair("phone", cust.getPhone()));
        nameValuePairs.add(new BasicNameValuePair("sex", cust.getSex() + ""));
        nameValuePairs.add(new BasicNameValuePair("housetype", cust
                .getHousetype() + ""));
        nameValuePairs.add(new BasicNameValuePair("budgetmin", cust
                .getBudgetmin() + ""));
        nameValuePairs.add(new BasicNameValuePair("budgetmax", cust
                .getBudgetmax() + ""));
        nameValuePairs.add(new BasicNameValuePair("area", cust.getArea() + ""));

        // Every field of cust is sent as a string form parameter in a POST request.
        HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
        httpApi.sendHttpRequest("https://api.backend.example/app/v1/customer/addcustomer", nameValuePairs,
                new HttpCallBack() {

                    @Override
                    public void onSuccess(String data) {
                        Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
                        // Result code 10 is returned to the calling activity only after a
                        // successful save.
                        setResult(10);
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
                        super.onFailure();
                    }

                    @Override
                    public void onFinish() {
                        // Runs after the request ends, so the dialog shown in saveThis is closed
                        // on both outcomes.
                        loadingDialog.dismiss();
                        super.onFinish();
                    }
                });
    }

    /**
     * Builds, without showing, a popup that lists the phones array; tapping an entry copies that
     * number into the phone field and closes the popup. The phones array must be filled before
     * this is called.
     */
    public void showProKey() {
        ArrayAdapter<String> ar = new ArrayAdapter<String>(this, R.layout.ppp,
                phones);
        View vi = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.found_edittext_li, null);
        ListView listview = (ListView) vi.findViewById(R.id.listview);
        listview.setAdapter(ar);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                ed_phone.setText(phones[pos]);
                popupWindow.dismiss();
            }
        });
        // A new popup is built on each call, replacing the previous one held in popupWindow.
        popupWindow = new PopupWindow(this);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(vi);
        // The transparent background together with the outside-touchable and focusable flags lets
        // a touch outside the list close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0,
                0)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /** 选择户型 */
    public void selected(int pos) {
        // Exactly one option is selected for pos 0, 1, 2, 3, 4 or 9; any other value clears all
        // six but is still stored.
        linear_radio1.setSelected(pos == 1);
        linear_radio2.setSelected(pos == 2);
        linear_radio3.setSelected(pos == 3);
        linear_radio4.setSelected(pos == 4);
        linear_radio5.setSelected(pos == 9);
        linear_radio6.setSelected(pos == 0);
        // The value stored here is the housetype sent on save.
        addCust.setHousetype(pos);
    }

    /**
     * Handles only the contact picker result; a cancelled pick or missing data leaves the form
     * unchanged.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADDCUST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        Uri contactData = data.getData();
                        if (contactData != null) {
                            // The picked contact URI gives one row, from which its id and display
                            // name are read; the display name replaces the name field.
                            Cursor cur = managedQuery(contactData, null, null,
                                    null, null);
                            if (cur.moveToFirst()) {
                                int iUid = cur
                                        .getColumnIndex(ContactsContract.Contacts._ID);
                                int iUName = cur
                                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                                String sUID = cur.getString(iUid);
                                String sUame = cur.getString(iUName);
                                ed_name.setText(sUame);

                                // The phone table is queried only when the contact reports at
                                // least one number, matching rows by the contact's id.
                                int iPhoneCnt = cur
                                        .getInt(cur
                                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                                if (iPhoneCnt > 0) {
                                    Cursor curPhones = getContentResolver()
                                            .query(Phone.CONTENT_URI,
                                                    null,
                                                    Phone.CONTACT_ID
                                                            + " = ?",
                                                    new String[] { sUID }, null);
                                    if (curPhones.moveToFirst()) {
                                        // With exactly one number it is written straight into the
                                        // phone field and no list is shown.
                                        if (curPhones.getCount() == 1) {
                                            int phoneId = curPhones
                                                    .getColumnIndex(Phone.NUMBER);
                                            String sPhone = curPhones
                                                    .getString(phoneId);
                                            ed_phone.setText(sPhone);
                                            curPhones.close();
                                            return;
                                        }
                                        // 多个号码时收集后弹出列表供选择
                                        phones = new String[0];
                                        // The array grows by one slot per row, so for three
                                        // numbers it ends with length three in cursor order.
                                        do {
                                            int phoneId = curPhones
                                                    .getColumnIndex(Phone.NUMBER);
                                            String sPhone = curPhones
                                                    .getString(phoneId);
                                            phones = Arrays.copyOf(phones,
                                                    phones.length + 1);
                                            phones[phones.length - 1] = sPhone;
                                        } while (curPhones.moveToNext());
                                        // showProKey must build the popup before it is shown under
                                        // the phone field.
                                        showProKey();
                                        popupWindow.showAsDropDown(ed_phone);
                                    }
                                    curPhones.close();

                                }

                            }
                        }

                    }
                    break;

                default:

                    break;
            }
        }
    }

}
