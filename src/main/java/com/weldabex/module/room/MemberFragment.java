/*
 * Room member list fragment that shows members in an ExpandableListView through a
 * RoomMemberAdapter over an internal list. It filters members by nickname and switches the room
 * activity to page 0 on a leftward swipe.
 */
package com.weldabex.module.room;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.module.R;
import com.weldabex.module.room.model.RoomMemberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MemberFragment extends Fragment implements View.OnTouchListener {

	/** 用户列表 */
	ExpandableListView listView;
	private View rootView;
	private TextView userNumView;
	private Context context = null;
	public RoomMemberAdapter memberAdapter;
	private int touchStartX;
	Animation arrowAnim, arrowBackAnim;
	/**
	 * Backs the adapter; setMembers refills this same list in place so the adapter keeps seeing
	 * it.
	 */
	private List<RoomMemberInfo> members = new ArrayList<RoomMemberInfo>();

	public RoomMemberAdapter getMemberAdapter() {
		return memberAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.room_member_fragment, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();
		// Views are found through the activity rather than rootView, so they must already be in
		// the activity's hierarchy here.
		listView = (ExpandableListView) this.getActivity().findViewById(R.id.member_listview);
		userNumView =(TextView)this.getActivity().findViewById(R.id.room_user_num);
		memberAdapter = new RoomMemberAdapter(members,context);
		arrowAnim = AnimationUtils.loadAnimation(context,
				R.anim.room_gift_arrow);
		LinearInterpolator lin = new LinearInterpolator();
		arrowAnim.setInterpolator(lin);
		arrowAnim.setFillAfter(true);
		arrowBackAnim = AnimationUtils.loadAnimation(context,
				R.anim.room_gift_arrow_back);
		arrowBackAnim.setInterpolator(lin);
		arrowBackAnim.setFillAfter(true);
		listView.setAdapter(memberAdapter);
		
		listView.setOnTouchListener(this);
		listView.setOnItemClickListener(new MemberItemClickListener( this ));
		listView.setOnGroupExpandListener(new GroupExpandListener( this ));
		// Seeds the list from the app's room members only when setMembers has not already filled
		// it.
		if(members.size() == 0){
			setMembers(WeldabexApp.getInstance().getRoomMembers());
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			touchStartX = (int) event.getX();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int direct = (int) event.getX();
			// A finger moved more than 120 pixels left of its start switches pages: down at 500
			// and a move to 370 gives -130. The start is then reset, so another 120 pixels are
			// needed to switch again.
			int flag = direct - touchStartX;
			if (flag < -120) {
				((RoomActivity) this.getActivity()).switchPage(0);
				touchStartX = direct;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// Returning false leaves the event to the list for scrolling and clicks.
		return false;
	}

	/** 搜索用户 */
	public List<RoomMemberInfo> searchMembers(String key) {
		// Case-sensitive substring match on nickname that leaves out the current user; an empty
		// key matches every other member.
		List<RoomMemberInfo> results = new ArrayList<RoomMemberInfo>();
		for (RoomMemberInfo member : members) {
			if (member.getUserNick().contains(key) && !member.getUin().equals(RoomManager.getInstance().getCurrentUserName()) ) {
				results.add(member);
			}
		}
		return results;
	}
	
	public void setMembers(Vector<RoomMemberInfo> vector){
		// A null vector is ignored. The count label is updated only once onActivityCreated has
		// found it, and members are sorted after copying, so the vector's order is untouched.
		if(vector != null){
			members.clear();
			members.addAll(vector);
			if (userNumView != null) {
				userNumView.setText("用户("+vector.size()+")");
			}
			RoomManager.getInstance().sortUsers(members);
			if(memberAdapter != null){
				memberAdapter.notifyDataSetChanged();
			}
		}
	}
}
