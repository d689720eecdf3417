/*
 * Binds permissions to rows that each hold a name and a checkbox. A box is checked when the
 * permission's identifier is in oneMemberPermissionLists. Ticking or unticking a box adds or
 * removes that identifier in the same list object, so whoever passed the list in sees the edits.
 * setOneMemberPermissionLists swaps in another list and redraws.
 */
package com.quanolix.mbcbtob.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.Permission;

import java.util.List;

/**
 * 员工权限ListView的Adapeter
 *
 */

public class PermissionAdapter extends SimpleBaseAdapter<Permission> {


    public PermissionAdapter(Context context, List<Permission> data,
                             List<String> oneMemberPermissionLists) {
        super(context, data);
        this.oneMemberPermissionLists = oneMemberPermissionLists;
    }


    private List<String> oneMemberPermissionLists = null;

    @Override
    public int getItemResource() {
        return R.layout.item_permission_listview_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView permission_name = (TextView) convertView.findViewById(R.id.permission_name);
        CheckBox permission_select = (CheckBox) convertView.findViewById(R.id.permission_select);
        Permission permission = getItem(position);
        permission_name.setText(permission.getName());
        // The tag is set before setChecked for a reason. On a reused row, the listener attached
        // earlier still runs when setChecked fires, and it reads the tag. It therefore acts on
        // this row's permission, whose membership already matches the new state, so it changes
        // nothing.
        permission_select.setTag(permission);
        if(oneMemberPermissionLists.contains(permission.getIdentifier())){
            permission_select.setChecked(true);
        }else{
            permission_select.setChecked(false);
        }
        permission_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Permission permission = (Permission) buttonView.getTag();
                // The membership checks keep the list free of duplicates and make repeated events
                // harmless.
                if(isChecked && !oneMemberPermissionLists.contains(permission.getIdentifier())){
                    oneMemberPermissionLists.add(permission.getIdentifier());
                }else if(!isChecked && oneMemberPermissionLists.contains(permission.getIdentifier())){
                    oneMemberPermissionLists.remove(permission.getIdentifier());
                }
            }
        });
        return convertView;
    }

    public void setOneMemberPermissionLists(List<String> oneMemberPermissionLists) {
        this.oneMemberPermissionLists = oneMemberPermissionLists;
        notifyDataSetChanged();
    }
}
