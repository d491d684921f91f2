/*
 * Feeds the fragment's itemViews into the expandable list: each group view is the stored
 * SettingItemView itself, so every row keeps its own state. Children exist only under the
 * unlock-type group (two rows) and the delay lock group (one row); they are created on first
 * request, stored in the fragment's fields and synced through the fragment's refresh methods each
 * time they are bound. Positions come from indexOf on itemViews, so the adapter follows the order
 * in which the fragment adds rows.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.privacysecurity.cmview.BaseExpandableAdapter;
import com.dolphin.locx.R;

final class SettingsExpandableAdapter extends BaseExpandableAdapter
{
    final private BasicSettingFragment fragment;

    SettingsExpandableAdapter(BasicSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getGroupCount() {
        return this.fragment.itemViews.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
                                   View convertView, ViewGroup parent) {
        // convertView is ignored; the fragment's own row instance is returned every time.
        return this.fragment.itemViews.get(groupPosition);
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.fragment.itemViews.get(groupPosition);
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are positions, which stay fixed because itemViews is filled only in onCreateView.
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 各分组的子项数量：密码模式 2 项，延迟锁 1 项，其余无子项
     */
    @Override
    public final int getChildType(int groupPosition) {
        // With the fragment's add order, position 2 (unlock type) returns 2, position 3 (delay
        // lock) returns 1 and the others return 0.
        if (groupPosition == this.fragment.itemViews
                .indexOf(this.fragment.patternItem)) {
            return 2;
        } else if (groupPosition == this.fragment.itemViews
                .indexOf(this.fragment.delayLockItem)) {
            return 1;
        }
        return 0;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition) {
        // Each child row is created once and kept in the fragment field, so later binds reuse it;
        // the refresh that follows fills its switch or summary from ConfigStore, which the
        // fragment's first sync could not do while the field was still null.
        if (groupPosition == this.fragment.itemViews.indexOf(this.fragment.patternItem)) {
            if (childPosition == 0) {
                if (this.fragment.patternVisibleItem == null) {
                    this.fragment.patternVisibleItem = this.fragment.createSettingItem();
                    this.fragment.patternVisibleItem.setTitle(this.fragment.getResources()
                            .getString(R.string.pattern_puzzle_isvisible));
                    this.fragment.patternVisibleItem
                            .setBackgroundResource(R.color.white);
                    this.fragment.patternVisibleItem.setSwitchVisible(true);
                }
                // Runs on every bind so the row picks up values stored since it was last shown.
                this.fragment.refreshPatternVisible(false);
                return this.fragment.patternVisibleItem;
            } else if (childPosition == 1) {
                if (this.fragment.vibrationItem == null) {
                    this.fragment.vibrationItem = this.fragment.createSettingItem();
                    this.fragment.vibrationItem.setTitle(this.fragment.getResources()
                            .getString(R.string.sliding_vibration));
                    this.fragment.vibrationItem.setSummary(this.fragment.getResources()
                            .getString(R.string.setting_vibration_tip));
                    this.fragment.vibrationItem
                            .setBackgroundResource(R.color.white);
                    this.fragment.vibrationItem.setSwitchVisible(true);
                }
                this.fragment.refreshVibration(false);
                return this.fragment.vibrationItem;
            }
        } else if (groupPosition == this.fragment.itemViews.indexOf(
                this.fragment.delayLockItem)) {
            if (childPosition == 0) {
                if (this.fragment.delayTimeItem == null) {
                    this.fragment.delayTimeItem = this.fragment.createSettingItem();
                    this.fragment.delayTimeItem
                            .setTitle(this.fragment.getResources()
                                    .getString(R.string.setting_delay_time_limit));
                    this.fragment.delayTimeItem
                            .setBackgroundResource(R.drawable.listview_item_selector);
                    this.fragment.delayTimeItem.setSwitchVisible(false);
                }
                // Runs on each bind; it leaves the summary unchanged while delay lock is not
                // allowed.
                this.fragment.refreshDelayTime(false);
                return this.fragment.delayTimeItem;
            }
        }
        // Group and child positions other than those handled above get no view.
        return null;
    }

}
