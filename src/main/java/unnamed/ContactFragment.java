/*
 * Shows the contacts tab, where patients (tabType "1") and dentists (tabType "2") share one
 * ListView, a letter index and a search overlay. Each tab switch first binds the list cached in
 * MyPreference and then asks NetRequest for fresh data. Results come back to successObjListener,
 * which rebinds adapters, updates the unread badge and writes the cache. Patient results are
 * compared on a background PatientListSaveTask, which hands off to PatientListUiTask on the UI
 * thread. SearchTextWatcher, PinyinMaskLayoutListener and DentistListCallback read and write this
 * fragment's package-visible fields directly. Deleting a patient runs from the long press, through
 * the dialog and the delete request, to a chat request whose result removes the local chat.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.CoreApplication;
import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;
import com.talvolor.android.utils.DialogUtils;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;
import com.torvenex.developtools.view.CustomDialog;

import renravik.cacheutils.bean.DentistListBean;
import renravik.cacheutils.bean.DentistListItem;
import renravik.cacheutils.bean.DentistResponse;
import renravik.cacheutils.bean.Patient;

import java.util.List;
import java.util.Map;

/**
 * 联系人tab
 *
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener, NetRequest.RequestObjListener, View.OnLongClickListener, CustomDialog.dialogListener {

	private TextView patientTab;
	
	private TextView dentistTab;
	
	private EditText searchEditText;
	
	private LinearLayout searchLayout;
	
	private TextView tipsView;
	
	private RelativeLayout contactsLayout;
	
	/**
	 * Set from the dentist response's newMsg count, true when it is above zero, and passed to the
	 * dentist adapter on every rebind.
	 */
	private boolean hasNewMsg = false;
	
	ListView contactsListView;
	
    ListView searchListView;
	
	LinearLayout pysLayout;
	
	View maskView;
	
	RelativeLayout pysRelativeLayout;
	
	/**
	 * Letter-to-position map for whichever list, patient or dentist, was built last;
	 * PinyinMaskLayoutListener hands it to the side index.
	 */
	Map<String, Integer> indexMap;
	
	/**
	 * Rebuilt from the cache on load and replaced by PatientListSaveTask off the UI thread;
	 * SearchTextWatcher filters it.
	 */
	List<ContactBaseResponse> patientList;
	
	/**
	 * Built from the cached or fetched dentist list and stays null until one of those has entries;
	 * SearchTextWatcher filters it.
	 */
	List<ContactBaseResponse> dentistList;
	
	PatientListAdapter patientAdapter;
	
	private DentistListAdapter2 dentistAdapter;
	
	DentistSearchAdapter dentistSearchAdapter;
	
	PatientSearchAdapter patientSearchAdapter;
	
	/**
	 * Patient taken from the long-pressed row; the delete request and the chat request that
	 * follows both use its id.
	 */
	private Patient selectPatient;
	
	/**
	 * Group name from the last dentist response, reused when the assistant status result rebinds
	 * the dentist adapter.
	 */
	private String groupName;
	
	/**
	 * "1" selects patients and "2" selects dentists; switchTab, the load methods and the helper
	 * tasks all branch on it.
	 */
	String tabType="1";
	
	/**
	 * "true" makes the load methods rebind the cached list unconditionally; tab clicks pass
	 * "true", while onResume and onStop reset it to "false".
	 */
	private String refreshFlag="false";
	
	@Override
	protected int getLayoutId() {
		return R.layout.contact_fragment;
	}

	@Override
	protected void initView(View root) {
		super.initView(root);
		bindViews(root);
		// The cancel button has an id from the renravik.viewtools resources, so it lives in an
		// included layout rather than in contact_fragment's own ids.
		ViewUtils.setListenser(this, patientTab, dentistTab, root.findViewById(renravik.viewtools.R.id.cancelTv));
		// The search results list starts hidden; showSearch reveals it in place of the contact
		// layout.
		ViewUtils.viewGone(searchListView);
		// The adapters are created once and reused across tab switches; the fragment is passed in
		// as the click and long-click listener for their rows.
		patientAdapter = new PatientListAdapter(getActivity(), this, this);
	    dentistAdapter = new DentistListAdapter2(getActivity(), this);
	    dentistSearchAdapter = new DentistSearchAdapter(getActivity(), this);
	    patientSearchAdapter = new PatientSearchAdapter(getActivity(), this);
		
	}
	
	private void bindViews(View root) {
	  patientTab = (TextView) root.findViewById(R.id.contacts_patient);
	  dentistTab = (TextView) root.findViewById(R.id.contacts_dentist);
	  searchListView= (ListView) root.findViewById(R.id.searchLv);
	  searchEditText= (EditText) root.findViewById(renravik.viewtools.R.id.searchEt);
	  searchLayout= (LinearLayout) root.findViewById(renravik.viewtools.R.id.searchLl);
	  tipsView= (TextView) root.findViewById(R.id.contacts_tips);
	  contactsLayout= (RelativeLayout) root.findViewById(R.id.contacts_layout);
	  contactsListView= (ListView) root.findViewById(R.id.contactsLv);
	  maskView= root.findViewById(R.id.pinyinMaskView);
	  pysLayout= (LinearLayout) root.findViewById(R.id.pysLl);
	  pysRelativeLayout= (RelativeLayout) root.findViewById(R.id.pysRl);
	}
	

	
	/**
	 * 切换tab
	 * @param tabType
	 */
	private void switchTab(String tabType, String refreshFlag){
		// Every tab switch closes the search bar and keyboard before the new list is bound.
		goneViews(new View[]{searchLayout});
		//标签选择状态
		TextTools.inputHidden(getActivity(), searchEditText);
		int selebleTextColor = getActivity().getResources().getColor(renravik.viewtools.R.color.blue_ff55b6d2);
		int normaleTextColor = getActivity().getResources().getColor(renravik.viewtools.R.color.white);  
		//如果在搜索页面
		if(searchListView.getVisibility() == View.VISIBLE){
			hideSearch();
			ViewUtils.viewVisible(contactsLayout);
			ViewUtils.viewGone(searchListView);
		}
		
		//患者
		this.tabType = tabType;
		this.refreshFlag = refreshFlag;
		// Tab values other than "1" and "2" change no styling and load nothing.
		if(this.tabType.equals("1")){
		  patientTab.setBackgroundResource(R.drawable.contacts_patient_selected);
		  dentistTab.setBackgroundResource(R.drawable.contacts_dentist_normal);
		  patientTab.setTextColor(selebleTextColor);
		  dentistTab.setTextColor(normaleTextColor);
		  //load患者
		  loadPatientList();
	    }else if(this.tabType.equals("2")){
		  //牙医
		  patientTab.setBackgroundResource(R.drawable.contacts_patient_normal);
		  dentistTab.setBackgroundResource(R.drawable.contacts_dentist_selected);
		  patientTab.setTextColor(normaleTextColor);
		  dentistTab.setTextColor(selebleTextColor);
		  //load 牙医
		  loadDentistList();
		}
		
		// A new listener is registered on each switch and removes itself after the next layout
		// pass, so the mask and letter index are rebuilt once per switch with the indexMap just
		// built.
		pysRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new PinyinMaskLayoutListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On resume the cached list is bound only if the list shows another adapter or few rows;
		// the rebind is not forced.
		refreshFlag = "false";
		switchTab(tabType, this.refreshFlag);
		NetRequest.switchResult(getActivity(), this);
	}
	

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs when the fragment becomes visible again and keeps the current refreshFlag rather
		// than resetting it.
		if(!isHidden()){
			switchTab(tabType, refreshFlag);
			NetRequest.switchResult(getActivity(), this);
		}
	}


	private void loadPatientList(){
		//加载缓存数据
		if(tabType.equals("1")){
			patientList = ContactListUtils.toPatientContacts(MyPreference.getPatientList(getActivity()));
		    // An empty or missing cache leaves the current adapter and indexMap untouched.
		    if(CollectionUtils.size(patientList)>0){
		    	indexMap = ContactListUtils.buildLetterIndex(patientList);
				if("true".equals(refreshFlag)){
					contactsListView.setAdapter(patientAdapter);
			        patientAdapter.setData(patientList, indexMap);  
				}else{
					// Without a forced refresh, the cached list is rebound only when another
					// adapter is attached or the patient adapter has at most 7 rows; for example,
					// 20 rows already showing are left as they are.
					if(!(contactsListView.getAdapter() instanceof PatientListAdapter) || patientAdapter.getCount()<=7){
						contactsListView.setAdapter(patientAdapter);
				        patientAdapter.setData(patientList, indexMap);    
					}
				}
			}
		}
		// Runs on either tab; its callback only updates the new-message badge.
		requestDentistContacts();

		/*获取患者*/
		if(getCurrentTab().getTag().equals("tag_2")){
			NetRequest.getContactPatient(getActivity(), this);
		}
	}
	

	@Override
	public void successObjListener(BaseResponse t, String cmd) {
		// The command string picks the branch; every request sent from this fragment arrives here
		// except the badge-only dentist request, which goes to DentistListCallback.
		if(NetRequest.CONTACT_PATIENT.equals(cmd)){
			List<Patient> patientList = JSON.parseArray(t.returndata, Patient.class);
			// Comparison and binding run on a background thread, while the cache write below runs
			// here right after that thread starts.
			refreshPatientsAsync(patientList);
			MyPreference.savePatientList(getActivity(), patientList);
		} else if(NetRequest.CONTACT_DENTIST.equals(cmd)){
			DentistListBean dentistListBean = JSON.parseObject(t.returndata, DentistListBean.class);
			// hasNewMsg and indexMap are set before updateDentistGroup, so a rebind there uses the
			// new values.
			hasNewMsg = dentistListBean.newMsg > 0 ? true : false;
			dentistList = ContactListUtils.toDentistContacts(dentistListBean.dentistList);
		    indexMap = ContactListUtils.buildLetterIndex(dentistList);
			((MainActivity)getActivity()).showContactTips(dentistListBean.newMsg);
			updateNewMsgBadge(dentistListBean.newMsg);
			groupName = dentistListBean.groupName;
			updateDentistGroup(dentistListBean.groupName);
			// The list is saved after updateDentistGroup, so that method compares the fresh list
			// with the previously stored one.
			MyPreference.saveDentistList(getActivity(), dentistListBean);
		} else if(NetRequest.DELETE_CONTACT_PATIENT.equals(cmd)){
			// After a successful delete, the patient list is reloaded and a chat with the removed
			// patient is requested; that CREATE_CHAT result deletes the chat locally.
			loadPatientList();
			NetRequest.createChat(getActivity(),selectPatient.getId(), 1, this);
		} else if(NetRequest.CREATE_CHAT.equals(cmd)){
			Chat chat = JSON.parseObject(t.returndata, Chat.class);
			ChatUtils.deleteChat(chat.getId());
		} else if(NetRequest.GET_CHAT_INFO.equals(cmd)){
		   Chat chat = JSON.parseObject(t.returndata,Chat.class);
		   JumpUtils.jumpToChatDetails(getActivity(),chat);
		} else if(NetRequest.ASSISTANT_STATUS.equals(cmd)){
			String status = t.returndata;
			DentistResponse dentistResponse = JSON.parseObject(SessionStore.getDentistInfo(getActivity()),DentistResponse.class);
			// Status "2" stores isopen "1"; any other status, including null, stores "0", and the
			// updated dentist info is written back before the dentist adapter is rebound.
			if("2".equals(status))
				dentistResponse.setIsopen("1");
			else
				dentistResponse.setIsopen("0");
			SessionStore.saveDentistInfo(getActivity(), JSON.toJSONString(dentistResponse));
			if(dentistAdapter != null)
		    dentistAdapter.setData(dentistList, indexMap, hasNewMsg,groupName);
		}
	}

	@Override
	public void errorObjListener(BaseResponse t, String errorMsg, String cmd) {
		// A failed patient fetch is silent and leaves the list already bound in place.
		if(NetRequest.CONTACT_PATIENT.equals(cmd)){
						
		} else if(NetRequest.CONTACT_DENTIST.equals(cmd)){
			showToast(errorMsg);
		} else if(NetRequest.DELETE_CONTACT_PATIENT.equals(cmd)){
			showToast(errorMsg);
		} else if(NetRequest.CREATE_CHAT.equals(cmd)){
			// CREATE_CHAT is only requested after a patient is deleted, so this failure means that
			// patient's local chat was not removed.
			showToast("删除聊天相关聊天记录失败，请手动删除");
		}
			
		
		
	}

	/**
	 * The contact tab shows its cached list at once and keeps no loading view, so there is nothing to hide.
	 */
	void hideLoading() {
	}

	private void refreshPatientsAsync(List<Patient> patients) {
		// The background task does not touch views itself; it reaches the UI through
		// updatePatientAdapter.
		new Thread(new PatientListSaveTask(this, patients)).start();
	}

	void updatePatientAdapter(List<ContactBaseResponse> patients, Map<String, Integer> indexMap) {
		// The background task may finish after the activity is gone or finishing; its result is
		// then dropped.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getActivity().runOnUiThread(new PatientListUiTask(this, patients, indexMap));
	}
	
	private void loadDentistList(){
		if(tabType.equals("2")){
			DentistListBean dentistListBean = MyPreference.getDentistList(getActivity());
	    	// An empty cache skips binding, but the network request below still runs.
	    	if(CollectionUtils.size(dentistListBean.dentistList)>0){
	    		dentistList = ContactListUtils.toDentistContacts(dentistListBean.dentistList);
			    indexMap = ContactListUtils.buildLetterIndex(dentistList);
			    // Only a forced refresh binds the cached dentists here; otherwise the list shown
			    // stays until updateDentistGroup runs on the response.
			    if("true".equals(refreshFlag)){
			    	contactsListView.setAdapter(dentistAdapter);
			    	dentistAdapter.setData(dentistList, indexMap, hasNewMsg,dentistListBean.groupName);
			    }
			}
		}
		
		
		/*获取牙医*/
	     if(getCurrentTab().getTag().equals("tag_2")){
					NetRequest.getContactDentist(getActivity(), this);
         }
	}
	
	private void updateDentistGroup(String groupName){
		if(tabType.equals("2")){
			// Dentist data reaches the screen only while the dentist tab is active; the dentist
			// adapter is attached if the list shows another one.
			if(!(contactsListView.getAdapter() instanceof DentistListAdapter2))
				contactsListView.setAdapter(dentistAdapter);
			List<DentistListItem> oldDentistList = MyPreference.getDentistList(getActivity()).dentistList;
			// A changed group name always rebinds. With the same name, the list is rebound unless
			// both lists have the same nonzero size and every stored dentist id appears in the new
			// list.
			if(!groupName.equals(MyPreference.getDentistList(getActivity()).groupName))
				dentistAdapter.setData(dentistList, indexMap, hasNewMsg,groupName);
			else{
				if(CollectionUtils.size(oldDentistList)>0&&CollectionUtils.size(oldDentistList)==CollectionUtils.size(dentistList)){
					String isEqual = "false";
					String needUpdate = "false";
					// For each stored id, the inner loop searches the new list. For example,
					// stored ids {a,b} against new {b,c}: a is not found, so needUpdate becomes
					// "true" and the adapter is rebound.
					for(int i=0;i<CollectionUtils.size(oldDentistList);i++){
						for(int j=0;j<CollectionUtils.size(dentistList);j++){
							if(oldDentistList.get(i).id.equals(dentistList.get(j).getDentist().id)){
								isEqual = "true";
								break;
							}else
								isEqual = "false";
						}
						if("false".equals(isEqual)){
							needUpdate = "true";
							break;
						}
					}
					if("true".equals(needUpdate))
					  dentistAdapter.setData(dentistList, indexMap, hasNewMsg,groupName);					
				}else
				  dentistAdapter.setData(dentistList, indexMap, hasNewMsg,groupName);
			}
		}
	}
	
	/**
	 * A separate callback is used, so this response only refreshes the badge and skips the full
	 * dentist handling in successObjListener.
	 */
	private void requestDentistContacts() {
		if(getCurrentTab().getTag().equals("tag_2")){
			NetRequest.getContactDentist(getActivity(), new DentistListCallback(this));
        }
	}	

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
			case R.id.searchView :
				showSearch();
				break;
			case renravik.viewtools.R.id.cancelTv:
				hideSearch();
				ViewUtils.viewVisible(contactsLayout);
				ViewUtils.viewGone(searchListView);
				break;
			// A row click closes the search bar first, then dispatches on the row's Integer tag.
			case R.id.itemLl:
				hideSearch();
				this.handleItemClick(v);
				break;
			case R.id.contacts_patient:
				// Clicking the active tab does nothing; a different tab forces a rebind by passing
				// refreshFlag "true".
				if(!this.tabType.equals("1")){
					switchTab("1","true");
				}
				break;
			case R.id.contacts_dentist:
				if(!this.tabType.equals("2")){
					switchTab("2","true");
				}
				break;
			default :
		}
	}
	

	@Override
	public boolean onLongClick(View v) {
		// Rows carry their patient under R.id.tag_patient; a row without one gets no dialog, but
		// the long press is still consumed.
		selectPatient = (Patient)v.getTag(R.id.tag_patient);
		if (this.selectPatient != null) {
			DialogUtils.createTwoButtonDialog(getActivity(), "删除","是否删除此患者",
					"留着吧", "删除", this);
		}
		return true;
	}

	@Override
	public void leftListener() {
	}

	/**
	 * The right button confirms the deletion; the result arrives in successObjListener under
	 * DELETE_CONTACT_PATIENT.
	 */
	@Override
	public void rightListener() {
		//删除好友
		NetRequest.deleteContactPatient(getActivity(), selectPatient.getId(), this);
	}

	/**
	 * 手动刷新牙医tab
	 */
	public void refreshDentistTab() {
		// Does nothing on the patient tab; on the dentist tab it rebinds only if refreshFlag is
		// "true" and still requests fresh dentists.
		if(this.tabType.equals("2")){
		   //重新请求牙医列表
		   loadDentistList();
		}
	}

	private void showSearch() {
		// The contact list and the letter index are hidden while searching; hideSearch and the
		// caller's view toggles undo this.
		ViewUtils.viewGone(contactsLayout,pysRelativeLayout);
    	ViewUtils.viewVisible(searchListView,searchLayout);
    	searchEditText.setFocusable(true);
    	searchEditText.setFocusableInTouchMode(true);
    	searchEditText.requestFocus();
    	TextTools.inputShow(CoreApplication.getInstance(), searchEditText);
    	// Each edit is filtered against the current tab's in-memory list by SearchTextWatcher.
    	searchEditText.addTextChangedListener(new SearchTextWatcher(this));
	}
	
	/**
	 * 处理事件
	 * @param v
	 */
	private void handleItemClick(View v){
		// The view's plain tag holds an Integer code set by the adapters; the negative values
		// below choose the destination screen.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case -1:// 添加患者
			JumpUtils.jumpAddPatient(getActivity());
			break;
		case -2:// 标签
			JumpUtils.jumpLabelList(getActivity());
			break;
		case -3:// 筛选患者
			JumpUtils.jumpFilterPatient(getActivity());
			break;
		case -4:// 普通的患者项
			Patient patient = (Patient) v.getTag(R.id.tag_patient);
			JumpUtils.jumpPatientDetail(getActivity(), patient.getId());
			break;
		case -5:// 转发患者
			JumpUtils.jumpTransferPatient(getActivity());
			break;
		case -6:// 牙医好友
			JumpUtils.jumpDentistFriends(getActivity());
			break;
		case -7:// 牙医群组
			JumpUtils.jumpDentistGroup(getActivity());
			break;
		case -9:// 普通的牙医项
			DentistListItem dentist =  (DentistListItem) v.getTag(R.id.tag_patient);
			JumpUtils.jumpToDentistInfo(getActivity(), dentist.id);
			break;
		case -12://搜索患者项
			Patient patient1 = (Patient)v.getTag(R.id.tag_patient);
			JumpUtils.jumpPatientDetail(getActivity(), patient1.getId());
			// Search result rows (-12, -13) also restore the contact layout, so returning shows
			// the list rather than the search results.
			ViewUtils.viewVisible(contactsLayout);
			ViewUtils.viewGone(searchListView);
			break;
		case -13://搜索牙医项
			DentistListItem dentistListItem = (DentistListItem)v.getTag(R.id.tag_patient);
			JumpUtils.jumpToDentistInfo(getActivity(), dentistListItem.id);
			ViewUtils.viewVisible(contactsLayout);
			ViewUtils.viewGone(searchListView);
			break;
		case -15://助手项
			// The assistant row requests chat info by the stored dentist's chat id; the
			// GET_CHAT_INFO result opens that chat.
			DentistResponse dentistResponse = JSON.parseObject(SessionStore.getDentistInfo(getActivity()),DentistResponse.class);
			NetRequest.getChatInfo(getActivity(), dentistResponse.getChatId(), this);
			break;
		default:
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key-down is consumed: it closes an open search, and otherwise goes to
		// onBackKey.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(ViewUtils.isVisible(searchLayout)){
				hideSearch();
				ViewUtils.viewVisible(contactsLayout);
				ViewUtils.viewGone(searchListView);
			}else{
			   onBackKey();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Leaves contactsLayout and searchListView alone; callers restore the layout and hide the
	 * results list themselves where needed.
	 */
	private void hideSearch(){
		goneViews(new View[]{searchLayout});
		setText(searchEditText, "");
		TextTools.inputHidden(getActivity(), searchEditText);
		visibleViews(new View[]{pysRelativeLayout});
	}
	
	/**
	 * A count of zero or less hides the tips view.
	 */
	void updateNewMsgBadge(int newCount) {
		if (newCount > 0) {
			ViewUtils.viewVisible(tipsView);
		} else {
			ViewUtils.viewGone(tipsView);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resetting here keeps a later onHiddenChanged from forcing a rebind.
		refreshFlag = "false";
	}
	
}
