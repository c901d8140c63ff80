/*
 * Backs a drop-down of saved login entries, showing only the part of each string before the first
 * semicolon. Each row has an account view and a delete view. Taps on them do not change anything
 * here; they post a Message to the Handler given at construction, with what 1 and key selIndex for
 * the account or what 2 and key delIndex for delete, carrying the row position. The receiving
 * screen decides what selecting or deleting means. It must notify the adapter after changing the
 * list.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;

import java.util.ArrayList;

/**
 * 登录界面的历史账号下拉列表。每条记录为"账号;密码"或"账号"，只显示账号。
 * 点击账号发送what=1(selIndex)，点击删除发送what=2(delIndex)给界面的Handler。
 */
public class OptionsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Handler handler;
    private ArrayList<String> list;

    public OptionsAdapter(Context context, Handler handler, ArrayList<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.list = list;
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_options, parent, false);
            holder = new ViewHolder();
            holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // split(";")[0] keeps the text before the first semicolon: "acc;pwd" shows "acc", an entry
        // with no semicolon shows whole, and an empty entry shows "" because splitting "" yields
        // one empty element.
        holder.tv_account.setText(list.get(position).split(";")[0]);
        // 监听每次绑定时重设，复用的行发送的是当前位置
        holder.tv_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendIndex(1, "selIndex", position);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendIndex(2, "delIndex", position);
            }
        });
        return convertView;
    }

    /**
     * A new Message and Bundle are built for each tap. The index is stored under the given key,
     * and the message is queued on the handler, so the screen handles it on the handler's thread
     * after the click returns.
     */
    private void sendIndex(int what, String key, int index) {
        Message msg = new Message();
        msg.what = what;
        Bundle data = new Bundle();
        data.putInt(key, index);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    static class ViewHolder {
        TextView tv_account;
        TextView tv_delete;
    }
}
