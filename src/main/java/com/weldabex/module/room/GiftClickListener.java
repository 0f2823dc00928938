/*
 * Routes clicks from the gift panel's views to actions on a GiftFragment, reading and writing its
 * fields directly. The count and send buttons refresh an adapter and toggle their popup, and the
 * load layout restarts gift loading. The give button runs a chain of checks: a gift is chosen, the
 * network is up, the balance covers the price, a receiver is chosen and the receiver is still in
 * the room. Only when all of them pass does it send the gift request, reorder the recent
 * receivers, possibly enqueue a local gift display and hide the panels.
 */
package com.weldabex.module.room;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.R;
import com.weldabex.module.room.model.GiftDetail;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;

import java.util.HashMap;

class GiftClickListener implements View.OnClickListener
{
    final GiftFragment fragment;
    
    GiftClickListener(GiftFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View paramView)
    {
        // The view id picks the action; a click from any id not listed here does nothing.
        switch(paramView.getId())
        {
            case R.id.fr_count:
            {
                // Hands the fragment's selectedIndex to the adapter and redraws it before the
                // count grid is toggled, so the grid opens with the current choice marked.
                fragment.giftAdapter.setSelectedIndex(fragment.selectedIndex);
                fragment.giftAdapter.notifyDataSetChanged();
                fragment.toggleCountGrid();
            }
            break;
            case R.id.fr_send:
            {
                fragment.refreshMicUsers();
                // Height -1 is MATCH_PARENT; the width passed here is overwritten on the next
                // line.
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        fragment.sendLayout.getWidth(), -1);
                // Widens the list to span the send button, its label and 3dp. For example, 200px
                // plus 60px plus 3dp at density 2 (6px) gives 266px.
                params.width = fragment.sendLayout.getWidth() + fragment.sendLabel.getWidth()
                        + DensityUtil.dipToPx(fragment.context, 3.0F);
                // A 5dp top margin, a 5dp right margin and END gravity pin the list to the right
                // edge, just below the top.
                params.setMargins(0, DensityUtil.dipToPx(fragment.context, 5.0F), DensityUtil
                        .dipToPx(fragment.context, 5.0F), 0);
                params.gravity = Gravity.END;
                fragment.sendList.setBackgroundResource(R.drawable.count_broad);
                fragment.sendList.setLayoutParams(params);
                fragment.userAdapter.notifyDataSetChanged();
                fragment.toggleSendList();
            }
            break;
            case R.id.btn_give:
            {
                
                // Reported before any check, so the chosen count is reported even when no gift is
                // chosen or the balance is too low.
                EventReporter.getInstance().reportChooseGiftCount(fragment.context,
                        String.valueOf(fragment.currentCountItem.getId()));
                
                if(fragment.selectedGift == null)
                {
                    ToastUtils.showToast(fragment.context, ResourcesUtil.getString2(fragment.context,
                            R.string.choose_send_gift));
                }
                else
                {
                    if(NetworkHelper.getInstance().isNetworkAvailable())
                    {
                        // The price is the chosen count times the gift's getTime value, stored as
                        // a long; a count of 10 and a value of 50 give 500.
                        final long price = fragment.currentCountItem.getId()
                                * fragment.selectedGift.getTime();
                        // With a null balance the click ends here without a toast or dialog.
                        if(fragment.balanceCount != null)
                        {
                            // Long.valueOf parses the balance string and throws
                            // NumberFormatException on non-numeric text. A balance equal to the
                            // price is enough to send.
                            if(Long.valueOf(fragment.balanceCount).longValue() >= price)
                            {
                                if(fragment.selectedReceiver == null)
                                {
                                    ToastUtils.showToast(fragment.context, ResourcesUtil
                                            .getString2(fragment.context, R.string.no_send_people));
                                }
                                else
                                {
                                    // Sets receiverInRoom by comparing the receiver's uin with
                                    // each member in the app's room member list, stopping at the
                                    // first match.
                                    for(int i = 0; i < WeldabexApp.getInstance().getRoomMembers().size(); i++)
                                    {
                                        
                                        if(fragment.selectedReceiver.getUin().equals(
                                                WeldabexApp.getInstance().getRoomMembers().get(i).getUin()))
                                        {
                                            fragment.receiverInRoom = true;
                                            break;
                                        }
                                        fragment.receiverInRoom = false;
                                    }
                                    
                                    // Only a receiver still in the room gets the gift. The page
                                    // switch below casts the host to RoomActivity, so the fragment
                                    // must be attached to one.
                                    if(fragment.receiverInRoom)
                                    {
                                        ((RoomActivity)fragment.getActivity()).switchPage(0);
                                        // The request carries the count as amount, the receiver
                                        // uin parsed to a Long as dstUin and the gift's type as
                                        // giftid; cmd 769 is sent as given.
                                        final HashMap<String, Object> params = new HashMap<String, Object>();
                                        params.put("amount", fragment.currentCountItem.getId());
                                        params.put("cmd", 769);
                                        params.put("dstUin", Long.valueOf(fragment.selectedReceiver.getUin()));
                                        params.put("giftid", fragment.selectedGift.getType());
                                        RoomEventHandler2.sendRequest(params);
                                        // Move the receiver to the front of the recent receivers
                                        if(fragment.recentUsers.size() != 0)
                                        {
                                            int index = -1;
                                            for(int i = 0; i < fragment.recentUsers.size(); i++)
                                            {
                                                
                                                if(fragment.selectedReceiver.getUin().equals(
                                                        ((RoomMemberInfo)fragment.recentUsers.get(i)).getUin()))
                                                {
                                                    index = i;
                                                    break;
                                                }
                                            }
                                            
                                            // Either way the receiver ends up at index 0 with one
                                            // entry per uin. Sending to B turns [A, B, C] into [B,
                                            // A, C], and sending to a new D gives [D, A, B, C].
                                            if(index == -1)
                                            {
                                                fragment.recentUsers.add(0, fragment.selectedReceiver);
                                            }
                                            else
                                            {
                                                fragment.recentUsers.remove(index);
                                                fragment.recentUsers.add(0,
                                                        fragment.selectedReceiver);
                                            }
                                        }
                                        else
                                        {
                                            // An empty list simply gets the receiver as its only
                                            // entry.
                                            fragment.recentUsers.add(fragment.selectedReceiver);
                                        }
                                        
                                        // A local GiftDetail is queued on RoomManager only when
                                        // more than one item is sent; a count of 1 queues nothing
                                        // here.
                                        if(fragment.currentCountItem.getId() > 1)
                                        {
                                            final GiftDetail gift = new GiftDetail();
                                            gift.setGiftId(fragment.selectedGift.getType());
                                            gift.setAmount(fragment.currentCountItem.getId());
                                            RoomManager.getInstance().enqueueGift(fragment, gift);
                                        }
                                        
                                        // The panels close only after a send. Every failed check
                                        // leaves them open and shows a toast or dialog instead.
                                        fragment.hidePanels();
                                    }
                                    else
                                    {
                                        ToastUtils.showToast(fragment.context, ResourcesUtil
                                                .getString2(fragment.context, R.string.send_people_left));
                                    }
                                }
                            }
                            else
                            {
                                // A balance below the price, for example 400 against 500, opens
                                // the not-enough-money dialog rather than a toast.
                                CustomDialogManager.showNotEnoughMoneyDialog(fragment.context);
                            }
                        }
                    }
                    else
                    {
                        // When the network is unavailable, the server_content_err string is shown.
                        ToastUtils.showToast(fragment.context, ResourcesUtil.getString2(fragment.context,
                                R.string.server_content_err));
                    }
                }
                
            }
            break;
            case R.id.load_layout:
            {
                // The loading state is shown first, and then the fragment starts a fresh gift
                // load.
                fragment.showLoading();
                fragment.loadGifts();
            }
            break;
        }
    }
}
