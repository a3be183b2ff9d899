/*
 * Builds the action menu shown when an appointment is tapped and sends the chosen item to the
 * matching screen. clickAppoint reuses the menu passed in or creates one. It fills the menu with
 * items that depend on whether the dentist equals the logged-in user and on the type argument, and
 * returns it so callers can pass it back next time. The static mv is overwritten on each call and
 * read again when an item is clicked.
 */
package com.talvolor.android.ui.calendar.ctrl;

import android.app.Activity;
import android.view.View;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.ui.view.MenuView;
import com.talvolor.android.utils.LoginUtils;
import com.torvenex.developtools.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuUtils {

	
	private static MenuView mv;
	
	
	public static MenuView clickAppoint(final Activity activity,final Dentist dentist,final Appoint appoint,MenuView menuView,String type){
		if(menuView==null){
			mv = new MenuView(activity);
			mv.setTitle(activity.getString(R.string.operating));
		}else{
			mv = menuView;
		}
		final List<String> itemList = new ArrayList<String>();
		boolean isMe = dentist.equals(LoginUtils.getMe());
		final String appointDetails = activity.getString(R.string.appoint_details);
		final String patientDetails = activity.getString(R.string.patient_details);
		final String upload = activity.getString(R.string.upload_image);
		final String practicingSettlement = activity.getString(R.string.practicing_settlement);
		final String settlement = activity.getString(R.string.settlement);
		if(isMe){
			itemList.clear();
			itemList.add(appointDetails);
			// The type value patientDetails drops the patient-details entry.
			if(!"patientDetails".equals(type)){
				itemList.add(patientDetails);
			}
			itemList.add(upload);
			// A settlement entry is offered only with fee flag 2: the practicing one for hospital
			// type 1, and the plain one for other types when transferId is non-empty and not 0.
			if(appoint.getHosType()==1&&appoint.getFeeFlag()==2){
				itemList.add(practicingSettlement);
			}else if(appoint.getHosType()!=1&&!TextUtils.isEmpty(appoint.transferId)&&!"0".equals(appoint.transferId)&&appoint.getFeeFlag()==2){
				itemList.add(settlement);
			}
		}else{
			itemList.clear();
			itemList.add(appointDetails);
			if(!"patientDetails".equals(type)){
				itemList.add(patientDetails);
			}
		}
		mv.setItems(itemList);
		mv.setItemClickListener(new MenuView.MenuItemClickListener() {
			@Override
			public void onClick(int position, View v) {
				// Items are matched by their label text, so the strings fetched above must be the
				// same ones placed in itemList.
				String m = itemList.get(position);
				if(m.equals(appointDetails)){
					ActLauncher.orderDetailAct(activity, appoint);
				}else if(m.equals(patientDetails)){
					ActLauncher.patientDetailAct(activity, appoint.getPatient().getId(), dentist);
				}else if(m.equals(upload)){
					ActLauncher.addXrayAct(activity, appoint.getPatient().getId(), appoint);
				}else if(m.equals(practicingSettlement) || m.equals(settlement)){
					ActLauncher.morePlacePriceWebAct(activity, appoint, appoint.getPatient().getId());
				}
				// Hides the static mv, which is the menu from the latest clickAppoint call.
				mv.hidden();				
			}
		});
		mv.show();
		return mv;
		
	}
	
	
	
	
}
