/*
 * Sends the appointment, schedule and hospital endpoints under the "/appoint" path. Every method
 * follows the same order: setUrl picks the endpoint, addParam adds the fields, then doGet or
 * doPost from ApiRequest2 attaches the shared headers and sends, with the result going to the
 * caller's callback. saveAppoint and confirmAppoint read the same fields from an Appoint and send
 * optional fields only when they are present.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.ui.chat.bean.appoint.Hospital;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

import java.util.Calendar;

public class AppointApi extends ApiRequest2{
	
	/**
	 * Same context given to the superclass; it is passed to each doGet and doPost.
	 */
	private Context appContext;

	public AppointApi(Context appContext) {
		super("/appoint",appContext);
		this.appContext = appContext;

	}
	
	//患者端获取预约记录
	public void fetchPatientAppoints(String patientId,ApiCallback<String> callback){
		this.setUrl("get_appoint_patient.json");
		this.addParam("pid", patientId);
		this.doPost(this.appContext,callback);
	}
	//医生端获取预约记录
	public void fetchDentistAppoints(String dentistId,String confirmSelf,ApiCallback<String> callback){
		this.setUrl("get_appoint_dentist.json");
		// appo_status is always 0 here. fetchDentistAppointsOnDate uses the same endpoint with a
		// date range instead.
		this.addParam("appo_status", 0);
		this.addParam("confirm_self", confirmSelf);
		this.addParam("did", dentistId);
		this.doPost(this.appContext, callback);
	}
	
	//获取诊疗记录
	public void fetchZlContents(ApiCallback<String> callback){
		this.setUrl("get_zlcontents.json");
		this.doGet(this.appContext,callback);
	}
	
	//添加诊疗记录
	public void addZlContent(String typeCode, String zlContent, ApiCallback<String> callback){
		this.setUrl("add_zlcontent.json");
		this.addParam("type_code", typeCode);
		this.addParam("zlcontent",zlContent);
		this.doPost(appContext,callback);
	}
	
	//预约-保存预约信息
	public void saveAppoint(Appoint appoint, DentistResponse response, String tools, ApiCallback<String> callback){
		//保存
		if(TextTools.isNotBlank(appoint.getId())){
			// A non-blank id goes to update_appoint.json together with its appoid, and a blank one
			// goes to create_appoint.json without it. Every later field is the same for both. The
			// appointment must carry a patient, because its id is read without a check.
			this.setUrl("update_appoint.json");
			this.addParam("appoid", appoint.getId());
		} else {
			this.setUrl("create_appoint.json");
		}
		//医生id
		this.addParam("did", response.getId());
		//患者
		this.addParam("pid", appoint.getPatient().getId());
		this.addParam("begin_time", appoint.getAppobeginTime());
		this.addParam("appo_len",appoint.getAppoLen());
		//备注信息
		if(TextTools.isNotBlank(appoint.getRemark())){
			this.addParam("remark", appoint.getRemark());
		}
		//提醒患者
		this.addParam("remind_pat", appoint.getRemindPat());
		//提醒自己
		this.addParam("remind_dent", appoint.getRemindDent());
		// Hospital id and type are sent together, only when a hospital is set; otherwise neither
		// field is sent.
		Hospital hospital = appoint.getHospital();
		if(hospital!=null){
			//预约医院
			this.addParam("hosid", hospital.getId());
			this.addParam("hos_type", hospital.getHosType());
		}
		//预约工具
		this.addParam("tools", tools);
		//方案信息
		String jsonStr = JSON.toJSONString(appoint.getAppointContentList());
		// The content list is serialized to one JSON string with fastjson and sent as a single
		// field.
		this.addParam("appoint_content_list", jsonStr);
		this.doPost(appContext, callback);
	}
	
	//修改预约状态
	public void updateAppointStatus(String appointId , int remindP , int remindD , ResponseCallback<String> callback) {
		// Same endpoint as confirmAppoint, but this sends only the status fields, with fee_flag -1
		// where confirmAppoint sends 1 plus the full appointment.
		this.setUrl("update_appoint_status.json");
		this.addParam("appoid", appointId);
		this.addParam("fee_flag", -1);
		this.addParam("remindP", remindP);
		this.addParam("remindD", remindD);
		this.doPost(appContext, callback);
	}
	
	//预约操作 确认预约 1、修改预约状态 ；2 、修改预约详细信息
	public void confirmAppoint(Appoint appoint, String dentistId, String tools,
			int remindP, int remindD, ResponseCallback<String> callback) {
		//保存
		this.setUrl("update_appoint_status.json");
		// Unlike saveAppoint there is no create branch, so the existing id is always sent. Remark
		// and hospital follow the same optional-field rules.
		this.addParam("appoid", appoint.getId());
		this.addParam("fee_flag", 1);
		this.addParam("remindP", remindP);
		this.addParam("remindD", remindD);
		//医生id
		this.addParam("did", dentistId);
		//患者
		this.addParam("pid", appoint.getPatient().getId());
		this.addParam("begin_time", appoint.getAppobeginTime());
		this.addParam("appo_len",appoint.getAppoLen());
		//备注信息
		if(TextTools.isNotBlank(appoint.getRemark())){
			this.addParam("remark", appoint.getRemark());
		}
		//提醒患者
		this.addParam("remind_pat", appoint.getRemindPat());
		//提醒自己
		this.addParam("remind_dent", appoint.getRemindDent());
		Hospital hospital = appoint.getHospital();
		if(hospital!=null){
			//预约医院
			this.addParam("hosid", hospital.getId());
			this.addParam("hos_type", hospital.getHosType());
		}
		//预约工具
		this.addParam("tools", tools);
		//方案信息
		String jsonStr = JSON.toJSONString(appoint.getAppointContentList());
		this.addParam("appoint_content_list", jsonStr);
		this.doPost(appContext, callback);
	}
	
	//医生添加自己常去的医院
	public void addHospital(String hosname, String address, String did, ApiCallback<String> call){
		this.setUrl("dent_addhos.json");
		this.addParam("hosname", hosname);
		this.addParam("address", address);
		this.addParam("did", did);
		this.doPost(appContext, call);
	}
	
	//医生常去医院列表
	public void fetchHospitals(String did, ApiCallback<String> callback){
		this.setUrl("dent_hoslist.json");
		this.addParam("did", did);
		this.doGet(appContext, callback);
	}
	
	//删除医院
	public void deleteHospital(String hid, String did, ApiCallback<String> callback){
		this.setUrl("dent_delhos.json");
		this.addParam("hid", hid);
		this.addParam("did", did);
		this.doGet(appContext, callback);
	}
	
	//更新医院
	public void updateHospital(String hid, String hosname, String address, String did, ApiCallback<String> callback){
		this.setUrl("dent_updatehos.json");
		this.addParam("hid", hid);
		this.addParam("hosname", hosname);
		this.addParam("address", address);
		this.addParam("did", did);
		this.doPost(appContext, callback);
	}
	
	//获取一段时间医生排班信息
	public void fetchSchedule(String did, String bdate, String edate, ApiCallback<String> callback){
		// bdate and edate are passed through as given; no date format is applied here.
		this.setUrl("get_appoint_schedul.json");
		this.addParam("did", did);
		this.addParam("bdate", bdate);
		this.addParam("edate", edate);
		this.doGet(appContext, callback);
	}
	
	//获取医生某天的排班信息
	public void fetchDaySchedule(String appodate, ApiCallback<String> callback){
		this.setUrl("get_dentist_dayschedul.json");
		this.addParam("appodate", appodate);
		this.doGet(appContext, callback);
	}
	
	//获取医生的周排班
	public void fetchWeekSchedule(ApiCallback<String> callback){
		this.setUrl("get_dentist_weekschedul.json");
		this.doGet(appContext, callback);
	}
	
	//个人中心-预约管理-个人日排班修改
	public void setDaySchedule(String appodate,final int totalNum,final int shiftMorning,final int shiftAfternoon,final int shiftNight, ApiCallback<String> callback){
		// totalNum is sent as given and is not derived from the three shift counts here. All five
		// values go out as GET parameters.
		this.setUrl("set_dentist_dayschedul.json");
		this.addParam("appodate", appodate);
		this.addParam("totalNum", totalNum);
		this.addParam("morningNum", shiftMorning);
		this.addParam("afternoonNum", shiftAfternoon);
		this.addParam("nightNum", shiftNight);
		this.doGet(appContext, callback);
	}
	
	//个人日程修改
	public void setWeekSchedule(String daySchedulList, ApiCallback<String> callback){
		this.setUrl("set_dentist_allweekschedul.json");
		// The whole week arrives already serialized in daySchedulList and is posted as one field.
		this.addParam("dentist_schedul_list", daySchedulList);
		this.doPost(appContext, callback);
	}
	
	//日排班中点击医院时切换默认预约地点
	public void setDefaultHospital(String hid, String did, ApiCallback<String> callback){
		this.setUrl("set_dent_hosdefault.json");
		this.addParam("hid", hid);
		this.addParam("did", did);
		this.doGet(appContext, callback);
	}
	
	//拉取单个预约信息
	public void fetchAppoint(String appoid, ApiCallback<String> callback){
		this.setUrl("get_appoint.json");
		this.addParam("appoid", appoid);
		this.doGet(appContext, callback);
	}
	
	//获取医生在某天之间内的全部有效预约
	public void fetchDentistAppointsOnDate(String did,int year,int month,int dayOfMonth,ApiCallback<String> callback){
		// Calendar months are zero-based, so month 0 is January. The day is formatted as
		// yyyy-MM-dd, then one day is added for end_time. Adding rolls over month and year, so the
		// last day of a month gives the first day of the next. The time of day from getInstance()
		// is dropped by the format.
		Calendar cl = Calendar.getInstance();
		cl.set(year, month, dayOfMonth);
		//获取当天零点
		String begin_time = CalendarMonthUtils.formatDate("yyyy-MM-dd", cl.getTime());
		cl.add(Calendar.DAY_OF_MONTH, 1);
		String end_time = CalendarMonthUtils.formatDate("yyyy-MM-dd", cl.getTime());
		this.setUrl("get_appoint_dentist.json");
		//医生id
		this.addParam("did", did);
		//开始时间
		this.addParam("begin_time", begin_time);
		//结束时间
		this.addParam("end_time", end_time);
		this.doPost(appContext, callback);
	}
	
	/**
	 * 根据城市获取医院列表
	 * @param did
	 * @param cityId
	 * @param hosId
	 * @param callback
	 */
	public void fetchHospitalsByArea(String did, String cityId, String hosId, ApiCallback<String> callback){
		// hosId is sent under the name hospital_id.
		this.setUrl("dent_hoslistByArea.json");
		this.addParam("did", did);
		this.addParam("cityId", cityId);
		this.addParam("hospital_id", hosId);
		this.doGet(appContext, callback);
	}

    /**
     * 根据医生id获取自建的医院
     *
     * @param did
     * @param callback
     */
    public void fetchSelfHospitals(String did, ApiCallback<String> callback) {
        this.setUrl("dent_hoslistByOneself.json");
        this.addParam("did", did);
        this.doGet(appContext, callback);
    }
}
