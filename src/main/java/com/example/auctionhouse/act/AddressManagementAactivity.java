/*
 * Loads the user's delivery addresses through AddressDao into a ListView and edits them with an
 * inline form. getAddressList parses each reply into two parallel lists, the beans and their
 * default flags, and swaps both in on the UI thread; the adapter reads both at the same index.
 * Add, update, set-default and delete all report to a ChangeHandler, which reloads the whole list
 * on code 0 instead of patching it. The editing field decides whether save sends an add or an
 * update, and showForm sets that field each time it opens the form.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.AddressDao;
import com.example.auctionhouse.entity.AddressListEntity;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址管理: lists the user's delivery addresses and adds, edits, deletes them or makes one the
 * default. Opened with "isOrder" true (OrderBoundAddressActivity), a tap on a row returns that
 * address as the Serializable extra "data" with result code 1.
 */
public class AddressManagementAactivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_address;
    private TextView tv_empty;
    private Button bt_add, bt_save, bt_cancel;
    private LinearLayout ll_form;
    private EditText et_receiver, et_phone, et_address;

    /**
     * Read once in onCreate; when true, getView also makes each row tap return its address to the
     * caller.
     */
    private boolean isOrder;
    /**
     * Replaced, not mutated, by each successful load; index i pairs with defaults index i.
     */
    private List<AddressListEntity.DataBean> list = new ArrayList<>();
    /** Whether the address at the same index is the default one ("isDefault" of the reply). */
    private List<Boolean> defaults = new ArrayList<>();
    /**
     * Reads list and defaults through the outer instance, so swapping the fields and then calling
     * notifyDataSetChanged is enough to refresh it.
     */
    private AddressAdapter adapter;
    /** The address being edited, or null while the form adds a new one. */
    private AddressListEntity.DataBean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_management_layout);
        setTitle(this, "收货地址管理");
        isOrder = getIntent().getBooleanExtra("isOrder", false);
        lv_address = findViewById(R.id.lv_address);
        tv_empty = findViewById(R.id.tv_empty);
        bt_add = findViewById(R.id.bt_add);
        ll_form = findViewById(R.id.ll_form);
        et_receiver = findViewById(R.id.et_receiver);
        et_phone = findViewById(R.id.et_phone);
        et_address = findViewById(R.id.et_address);
        bt_save = findViewById(R.id.bt_save);
        bt_cancel = findViewById(R.id.bt_cancel);
        bt_add.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        adapter = new AddressAdapter();
        lv_address.setAdapter(adapter);
        // The first load runs after the adapter is attached, so the reply's notifyDataSetChanged
        // has a ListView to refresh.
        getAddressList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add:
                showForm(null);
                break;
            case R.id.bt_save:
                save();
                break;
            case R.id.bt_cancel:
                // Hiding the form leaves editing unchanged, but the form only opens again through
                // showForm, which resets editing first.
                ll_form.setVisibility(View.GONE);
                break;
        }
    }

    private void getAddressList() {
        // Every path out of the request, success or error, calls cancelLoading on the UI thread.
        showLoading();
        AddressDao.getAddressList(new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                // Each item is read two ways: Gson builds the bean and org.json reads isDefault
                // from the same object, so the two lists stay paired by index.
                JSONObject json = new JSONObject(rs.getData().toString());
                final List<AddressListEntity.DataBean> beans = new ArrayList<>();
                final List<Boolean> flags = new ArrayList<>();
                JSONArray array = json.optJSONArray("data");
                // A missing code counts as -1. Any code other than 0, or a missing data array,
                // leaves both lists empty, and the screen then shows the empty hint.
                if (json.optInt("code", -1) == 0 && array != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        beans.add(gson.fromJson(item.toString(), AddressListEntity.DataBean.class));
                        // optInt gives 0 when isDefault is absent, so only a value of exactly 1
                        // marks a default.
                        flags.add(item.optInt("isDefault") == 1);
                    }
                }
                // Both lists are swapped in together on the UI thread, so getView never sees them
                // at different lengths.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        list = beans;
                        defaults = flags;
                        adapter.notifyDataSetChanged();
                        tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onError(final Result rs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        showToast(rs.getMsg());
                    }
                });
            }
        });
    }

    /**
     * Opens the form empty to add an address, or filled with bean to edit it.
     */
    private void showForm(AddressListEntity.DataBean bean) {
        // A null bean puts the form in add mode; the text fields are cleared so values from an
        // earlier edit do not carry over.
        editing = bean;
        et_receiver.setText(bean == null ? "" : bean.getReceiver());
        et_phone.setText(bean == null ? "" : bean.getPhone());
        et_address.setText(bean == null ? "" : bean.getReceiveAddress());
        ll_form.setVisibility(View.VISIBLE);
    }

    private void save() {
        String receiver = et_receiver.getText().toString();
        String phone = et_phone.getText().toString();
        String address = et_address.getText().toString();
        // Each field only has to be non-empty; a value made of spaces passes this check.
        if (receiver.length() == 0 || phone.length() == 0 || address.length() == 0) {
            showToast("请填写完整的收货信息");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("receiver", receiver);
        map.put("phone", phone);
        map.put("receiveAddress", address);
        showLoading();
        // closeForm is true for both calls, so a successful save hides the form before the list
        // reloads.
        if (editing == null) {
            AddressDao.AddAddress(map, new ChangeHandler(true));
        } else {
            // Only an update carries addressId, taken from the row whose edit link opened the
            // form.
            map.put("addressId", String.valueOf(editing.getAddressId()));
            AddressDao.updateAddress(map, new ChangeHandler(true));
        }
    }

    /**
     * Sends the address again with "isDefault" "1"; the server then treats it as the default one.
     */
    private void setDefault(AddressListEntity.DataBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("addressId", String.valueOf(bean.getAddressId()));
        // Receiver, phone and address are copied from the row unchanged, so isDefault is the only
        // value that differs from what was loaded.
        map.put("receiver", bean.getReceiver());
        map.put("phone", bean.getPhone());
        map.put("receiveAddress", bean.getReceiveAddress());
        map.put("isDefault", "1");
        showLoading();
        // closeForm is false because this change starts from a row, not from the form; an open
        // form is left as it is.
        AddressDao.updateAddress(map, new ChangeHandler(false));
    }

    private void delete(AddressListEntity.DataBean bean) {
        showLoading();
        // The id goes as a string; success reloads the list, and that removes the row.
        AddressDao.deleateAddress(String.valueOf(bean.getAddressId()), new ChangeHandler(false));
    }

    /**
     * Handles the reply of an add, update or delete: shows the server's msg and, on code 0,
     * reloads the list (and closes the form when closeForm is set).
     */
    private class ChangeHandler extends UIHandler {
        /**
         * True only for saves from the form; on code 0 it hides the form before reloading.
         */
        private final boolean closeForm;

        ChangeHandler(boolean closeForm) {
            this.closeForm = closeForm;
        }

        @Override
        public void onSuccess(Result rs) throws Exception {
            // The reply is parsed before switching threads; only the final variable is used inside
            // the Runnable.
            final JSONObject json = new JSONObject(rs.getData().toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cancelLoading();
                    showToast(json.optString("msg"));
                    // Any code other than 0 keeps the form open with what the user typed, so it
                    // can be corrected and sent again. The msg is shown in either case.
                    if (json.optInt("code", -1) == 0) {
                        if (closeForm) {
                            ll_form.setVisibility(View.GONE);
                        }
                        // A full reload follows every successful change, so the flags, including
                        // which address is the default, always come from the server.
                        getAddressList();
                    }
                }
            });
        }

        @Override
        public void onError(final Result rs) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cancelLoading();
                    showToast(rs.getMsg());
                }
            });
        }
    }

    private class AddressAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused; every text, visibility and listener below is set again, so a
            // recycled row never keeps the handlers of an earlier address.
            if (convertView == null) {
                convertView = View.inflate(AddressManagementAactivity.this, R.layout.address_item, null);
            }
            final AddressListEntity.DataBean bean = list.get(position);
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            TextView tv_address = convertView.findViewById(R.id.tv_address);
            TextView tv_default = convertView.findViewById(R.id.tv_default);
            TextView tv_set_default = convertView.findViewById(R.id.tv_set_default);
            TextView tv_edit = convertView.findViewById(R.id.tv_edit);
            TextView tv_delete = convertView.findViewById(R.id.tv_delete);
            tv_name.setText(bean.getReceiver() + " " + bean.getPhone());
            tv_address.setText(bean.getReceiveAddress());
            // Read at the same position as list; both lists were filled from the same reply array.
            boolean isDefault = defaults.get(position);
            tv_default.setVisibility(isDefault ? View.VISIBLE : View.GONE);
            // The default row shows its badge and hides the set-default link, so an address that
            // is already the default cannot be sent again as the default.
            tv_set_default.setVisibility(isDefault ? View.GONE : View.VISIBLE);
            tv_set_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDefault(bean);
                }
            });
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showForm(bean);
                }
            });
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(bean);
                }
            });
            // Only an order picking its address takes a row tap as the choice.
            if (isOrder) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("data", bean);
                        // The result code is 1, not RESULT_OK (which is -1), so the caller must
                        // match on 1. The bean goes as a Serializable extra.
                        setResult(1, intent);
                        finish();
                    }
                });
            }
            return convertView;
        }
    }
}
