/*
 * Binds a list of activity entries to list rows and handles sign-up for them. getView fills a
 * recycled row through a Viewholder and picks which status image or sign-up button to show. It
 * also wires three listeners: a row tap that opens the detail page in WebActivity, a button tap
 * that checks login, enterprise rights and the sign-up window before posting, and a SignUpDialog
 * callback that posts details typed in when no login data is stored. Both sign-up paths end in
 * signUp, which on success marks the passed row's button as signed up. The shared dialog field is
 * overwritten on every bind.
 */
package com.mivobex.qianhai.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.ActiveEntity;
import com.mivobex.qianhai.entity.ActiveSignData;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.utils.TimeUtil;
import com.mivobex.qianhai.utils.Tips;
import com.mivobex.qianhai.web.WebActivity;
import com.mivobex.qianhai.widget.SignUpDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MainListAdapter extends BaseAdapter {

        /**
         * Used to inflate rows, load images with Glide, show toasts and start WebActivity.
         */
        private Context context;
        /**
         * Taken from the constructor's raw List as is. Every element is read as an ActiveEntity,
         * so any other element type fails with a ClassCastException in getView.
         */
        private List<ActiveEntity> data;
        /**
         * Holds the dialog made for the most recently bound row; each getView call replaces it.
         */
        private SignUpDialog dialog;

        public MainListAdapter(Context context, List data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id, so an entry's id changes when the list is
            // reordered.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Viewholder holder;
            final ActiveEntity activeEntity = data.get(position);
            // Only a fresh row inflates the layout and looks up its children. A recycled row
            // reuses the Viewholder stored in its tag, so every value below must be set again on
            // each call or the previous entry's state would show.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_main_list, null);
                holder = new Viewholder();
                holder.button = convertView.findViewById(R.id.btn_sign_up);
                holder.iv_active = convertView.findViewById(R.id.iv_active);
                holder.iv_timeout = convertView.findViewById(R.id.iv_timeout);
                holder.tv_active_title = convertView.findViewById(R.id.tv_active_title);
                holder.tv_active_time = convertView.findViewById(R.id.tv_active_time);
                holder.tv_active_location = convertView.findViewById(R.id.tv_active_location);
                holder.tv_active_report = convertView.findViewById(R.id.tv_active_report);
                holder.iv_processing = convertView.findViewById(R.id.iv_processing);
                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }
            holder.tv_active_title.setText(activeEntity.getTitle());
            // Start and end times are shown as given, joined by a hyphen.
            holder.tv_active_time.setText(activeEntity.getStartTime() + "-" + activeEntity.getEndTime());
            holder.tv_active_location.setText(activeEntity.getAddress());
            // The registration-way text gets 报名 (sign up) appended.
            holder.tv_active_report.setText(activeEntity.getRegWayStr() + "报名");
            // If the image fails to load, the local iv_avtive drawable is shown instead; fitCenter
            // scales the result to fit the ImageView.
            Glide.with(context).load(activeEntity.getImage()).error(context.getResources().getDrawable(R.mipmap.iv_avtive)).fitCenter().into(holder.iv_active);
            // This child is looked up on every bind rather than cached when the holder is created.
            holder.item_active = convertView.findViewById(R.id.fl_item_active);

            // A new dialog is made on each bind, configured with this entry's registration way.
            dialog = new SignUpDialog(context, activeEntity.getRegWay());
            // the dialog belonging to this row, since the field is replaced for every row
            final SignUpDialog itemDialog = dialog;
            // Tapping the row opens WebActivity with the detail address built as WEB_LOCATION +
            // active_detail + the entry id.
            holder.item_active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, WebActivity.class);
                    intent.putExtra("url",Urls.WEB_LOCATION+ Urls.active_detail+activeEntity.id);
                    context.startActivity(intent);
                }
            });
            //活动的状态
            if (activeEntity.getStatus().equals("4")) {
                holder.iv_timeout.setVisibility(View.VISIBLE);
                holder.button.setVisibility(View.GONE);
                holder.iv_processing.setVisibility(View.GONE);
            } else if (activeEntity.getStatus().equals("3")) {
                holder.iv_timeout.setVisibility(View.GONE);
                holder.button.setVisibility(View.GONE);
                holder.iv_processing.setVisibility(View.VISIBLE);
            } else {
                holder.iv_timeout.setVisibility(View.GONE);
                holder.iv_processing.setVisibility(View.GONE);
                holder.button.setVisibility(View.VISIBLE);
            }
            // Text and enabled state are reset because signUp may have set 已报名 and disabled the
            // button on a row now reused for another entry.
            holder.button.setText("立即报名");
            holder.button.setEnabled(true);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActiveSignData data = new ActiveSignData();
                    // Without stored login data, the row's dialog collects the sign-up details
                    // instead; its callback is registered further down.
                    if (MyApplication.loginData != null) {

                        //企业用户才能报名企业活动
                        if (MyApplication.loginData.getUserEnterpriseStatus()
                                .equals("1") || MyApplication.loginData
                                .getUserEnterpriseStatus().equals("10") || !activeEntity.getRegWayStr().equals("企业")) {
                            // Reached when the enterprise status is 1 or 10, or when the entry's
                            // registration way is not 企业; otherwise the toast in the else branch
                            // refuses.
                            long timeNow = System.currentTimeMillis();
                            //如果当前时间不在活动报名时间范围内 弹出提示
                            if (activeEntity.getRegStartTime() != null && activeEntity.getRegEndTime() != null) {
                                // The window is checked only when both registration times are
                                // present, and a time equal to either bound still passes. Example:
                                // with a start stamp of 1000 and an end of 2000, now = 2000
                                // continues, while now = 2001 shows the toast and returns without
                                // posting.
                                if (timeNow < TimeUtil.dateToStamp(activeEntity.getRegStartTime()) || timeNow > TimeUtil.dateToStamp(activeEntity.getRegEndTime())) {
                                    Tips.showToast(context, "不在活动报名时间范围");
                                    return;
                                }
                            }
                            // The enterprise name comes from loginData, while id, name and phone
                            // come from MyApplication.user, so both must be set when logged in.
                            data.setEnterpriseName(MyApplication.loginData.getUser().getEnterpriseName());
                            data.setUserId(MyApplication.user.getId());
                            data.setUserName(MyApplication.user.getName());
                            data.setUserPhone(MyApplication.user.getPhoneNum());
                            data.setContentId(activeEntity.getId());
                            signUp(data, holder);
                        } else {
                            Tips.showToast(context, "非企业用户不能报名企业活动");
                        }

                    } else {
                        itemDialog.showAlertDialog();
                    }
                }
            });
            // The name, real name and phone typed into the dialog are posted with no user id. The
            // listener goes on this bind's dialog, the same object as itemDialog.
            dialog.setEditDoneListener(new SignUpDialog.OnEditListener() {

                @Override
                public void editText(String name, String realName, String phone) {
                    ActiveSignData data = new ActiveSignData();
                    data.setContentId(activeEntity.getId());
                    data.setUserPhone(phone);
                    data.setUserName(realName);
                    data.setEnterpriseName(name);
                    signUp(data, holder);
                }
            });

            return convertView;
        }

        /**
         * Asks the server, with the stored token, whether data's content id is already signed up.
         * Only a zero code with a positive data count shows the already-signed toast; anything
         * else, including a JSON parse error, stays silent.
         */
        private void checkSign(ActiveSignData data) {
            //根据活动id检查是否已经报名
            OkGo.<String>get(Urls.URL_API_HOST + Urls.activeSignFlag)
                    .tag(this)
                    .headers("token", MyApplication.token)
                    .params("contentId", data.getContentId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            JSONObject object = null;
                            try {
                                object = new JSONObject(result);
                                int code = object.getInt("code");
                                if (code != 0) {
                                    return;
                                }
                                if (code == 0 && object.getInt("data") > 0) {
                                    Tips.showToast(context, " 已报名，无法再次报名");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });

        }

        private void signUp(ActiveSignData data, Viewholder viewholder) {
            // Posts data as JSON with the token header. The request is tagged with this adapter,
            // so it can be cancelled by that tag.
            OkGo.<String>post(Urls.URL_API_HOST + Urls.active_sign)
                    .tag(this)
                    .headers("token", MyApplication.token)
                    .upJson(JsonUtil.objectToString(data))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            JSONObject object;
                            try {
                                object = new JSONObject(result);
                                int code = object.getInt("code");
                                // A non-zero code shows the failure toast. A zero code with any
                                // msg other than 成功 shows nothing.
                                if (code != 0) {
                                    Tips.showToast(context, "报名失败");
                                    return;
                                }
                                String msg = object.getString("msg");
                                if (msg.equals("成功")) {
                                    Tips.showToast(context, "报名成功");
                                    // Changes the button of the holder passed in, so it stays
                                    // disabled until getView binds that row again and resets it.
                                    viewholder.button.setText("已报名");
                                    viewholder.button.setEnabled(false);
                                }
                            } catch (JSONException e) {
                                // Malformed response bodies are only logged, and the user sees no
                                // toast.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });

        }

        /**
         * Caches one row's child views so recycled rows skip the findViewById lookups.
         */
        class Viewholder {
            FrameLayout item_active;
            private Button button;
            ImageView iv_active;
            ImageView iv_timeout;
            ImageView iv_processing;
            private TextView tv_active_title;
            private TextView tv_active_time;
            private TextView tv_active_location;
            private TextView tv_active_report;
        }
    }
