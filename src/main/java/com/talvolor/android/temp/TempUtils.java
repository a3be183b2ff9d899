/*
 * Builds fixed in-memory sample data for screens that show patients, appointments and image lists,
 * without reading any storage. Every method is static and independent, and each call returns a
 * newly built list that the caller can sort or edit freely. Patient nicknames are cut from a block
 * of text at random positions. Appointments are parsed with fastjson from JSON literals held
 * inside the methods. Image entries all carry one hard-coded URL. The class has no fields, so
 * calls share no state and can be made in any order.
 */
package com.talvolor.android.temp;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.Patient;
import com.talvolor.android.model.XraysImg;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds only static methods and no fields. The outputs are plain model objects, and any field a
 * method does not set keeps whatever default the model class gives it.
 */
public class TempUtils {

    /**
     * 生成随机汉字名字
     */
    public static List<Patient> getTempUsers() {
        // Source text for nicknames. Any run of three consecutive characters can become a
        // nickname, including runs that contain the digits mixed into the text. The text must be
        // at least five characters long, because the bound passed to nextInt below must be
        // positive.
        String tempname = "编者按党的十八大8以来习近平同志把创新摆在国家发展全局的核心位置高度重视科技创新围绕实施创新驱动发展战略加快推进以科技创新为核心的全面创新提出一系列新思3想新论断新要9求认真学习本书对于适应和引领我国经济发展新常态发挥科技创新6在全面创新中的1引领作用加快形成以创新为主要引领和支撑的经济体系和发展模式实现两个一百年5奋斗目标实现中华民族伟大复兴的中1国梦具有十分重要的指导意义";
        ArrayList<Patient> users = new ArrayList<>();
        // Always produces exactly 20 patients. Only the nickname is set, so ids and other fields
        // stay unset, and two entries can end up with the same name.
        for (int i = 0; i < 20; i++) {
            Patient user = new Patient();
            // nextInt(length - 4) yields a start in 0..length-5, so start+3 always stays inside
            // the string. For example, with a 10-character text the start is 0..5 and the slice
            // ends by index 8. A new Random is created on each pass.
            int nextInt = new Random().nextInt(tempname.length() - 4);
            // The end index of substring is exclusive, so each nickname is exactly three
            // characters.
            user.setNickName(tempname.substring(nextInt, nextInt + 3));
            users.add(user);
        }
        return users;
    }

    /**
     * Returns ten appointments parsed from the same JSON object. All ten carry identical field
     * values, including the same id and the same nested dentist and patient data, so code that
     * groups or looks up entries by id will see ten matches.
     */
    public static List<Appoint> getTempAppoints() {
        // A single appointment record holds its length, its begin and end times, and a list of
        // content groups. Each group pairs a comma-separated teeth string with a zLContentList
        // whose items hold zlCode and zlName, and some items also carry a nested subZLContent
        // list. The record also embeds dentist and patient objects along with their ids. Keys and
        // strings use single quotes, which fastjson's parser accepts.
        String aString = "{'appoLen':15,'appobeginTime':'2015-11-27 15:15:00','appoendTime':'2015-11-27 15:30:00','appointContentList':[{'teeth':'25,26','zLContentList':[{'zlCode':'B008','zlName':'戴牙','subZLContent':[{'zlCode':'B007','zlName':'粘桩'}]},{'zlCode':'B007','zlName':'粘桩','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]},{'teeth':'25,26,27','zLContentList':[{'zlCode':'B001','zlName':'补牙'},{'zlCode':'B002','zlName':'根管预备','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]}],'dentist':{'cardUrl':'http://cards.example/doctor_card/8/0/108099_1449812683.jpg','deptId':1,'deptName':'正畸科','hospId':11010693,'hospName':'北大口腔第一分院','id':108081,'imgUrl':'Upload/e5184a06-bbd7-4669-9d1d-ae5930a69eae.jpg','mobile':'13800000001','sex':1,'titleId':1,'titleName':'主任医师','username':'张医生'},'dentistId':108081,'id':404,'patient':{'defautDid':0,'id':720,'mobile':'13800000002','remark':'','userSex':'2','wxuid':720,'ykuserName':'王芳'},'remark':'出差','userId':720}";
        ArrayList<Appoint> as = new ArrayList<>();
        for (int i = 0; i < 10; i++) {

            // Parsing inside the loop builds ten separate object graphs, instead of adding one
            // parsed object ten times. Editing one appointment or its nested lists therefore
            // leaves the other nine unchanged.
            as.add(JSON.parseObject(aString, Appoint.class));
        }
        return as;
    }

    /**
     * Returns the nine appointments from the JSON array below, replacing each id with a string
     * built from y, m and the record's index. The parameters affect only the ids. The begin and
     * end times come straight from the literal and are not filtered or shifted by y or m.
     */
    public static List<Appoint> getTempAppoints1(int y, int m) {
        // Each record has the same shape as the one in getTempAppoints. The records differ only in
        // appobeginTime and appoendTime, and otherwise share identical content groups, dentist,
        // patient and remark, and the same id until it is overwritten below.
        String aString = "[{'appoLen':15,'appobeginTime':'2016-03-06 15:15:00','appoendTime':'2016-03-06 15:30:00','appointContentList':[{'teeth':'25,26','zLContentList':[{'zlCode':'B008','zlName':'戴牙','subZLContent':[{'zlCode':'B007','zlName':'粘桩'}]},{'zlCode':'B007','zlName':'粘桩','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]},{'teeth':'25,26,27','zLContentList':[{'zlCode':'B001','zlName':'补牙'},{'zlCode':'B002','zlName':'根管预备','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]}],'dentist':{'cardUrl':'http://cards.example/doctor_card/8/0/108099_1449812683.jpg','deptId':1,'deptName':'正畸科','hospId':11010693,'hospName':'北大口腔第一分院','id':108081,'imgUrl':'Upload/e5184a06-bbd7-4669-9d1d-ae5930a69eae.jpg','mobile':'13800000001','sex':1,'titleId':1,'titleName':'主任医师','username':'张医生'},'dentistId':108081,'id':404,'patient':{'defautDid':0,'id':720,'mobile':'13800000002','remark':'','userSex':'2','wxuid':720,'ykuserName':'王芳'},'remark':'出差','userId':720},{'appoLen':15,'appobeginTime':'2016-03-06 17:15:00','appoendTime':'2016-03-06 17:30:00','appointContentList':[{'teeth':'25,26','zLContentList':[{'zlCode':'B008','zlName':'戴牙','subZLContent':[{'zlCode':'B007','zlName':'粘桩'}]},{'zlCode':'B007','zlName':'粘桩','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]},{'teeth':'25,26,27','zLContentList':[{'zlCode':'B001','zlName':'补牙'},{'zlCode':'B002','zlName':'根管预备','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]}],'dentist':{'cardUrl':'http://cards.example/doctor_card/8/0/108099_1449812683.jpg','deptId':1,'deptName':'正畸科','hospId':11010693,'hospName':'北大口腔第一分院','id':108081,'imgUrl':'Upload/e5184a06-bbd7-4669-9d1d-ae5930a69eae.jpg','mobile':'13800000001','sex':1,'titleId':1,'titleName':'主任医师','username':'张医生'},'dentistId':108081,'id':404,'patient':{'defautDid':0,'id':720,'mobile':'13800000002','remark':'','userSex':'2','wxuid':720,'ykuserName':'王芳'},'remark':'出差','userId':720},{'appoLen':15,'appobeginTime':'2015-03-02 15:15:00','appoendTime':'2016-03-02 15:30:00','appointContentList':[{'teeth':'25,26','zLContentList':[{'zlCode':'B008','zlName':'戴牙','subZLContent':[{'zlCode':'B007','zlName':'粘桩'}]},{'zlCode':'B007','zlName':'粘桩','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]},{'teeth':'25,26,27','zLContentList':[{'zlCode':'B001','zlName':'补牙'},{'zlCode':'B002','zlName':'根管预备','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]}],'dentist':{'cardUrl':'http://cards.example/doctor_card/8/0/108099_1449812683.jpg','deptId':1,'deptName':'正畸科','hospId':11010693,'hospName':'北大口腔第一分院','id':108081,'imgUrl':'Upload/e5184a06-bbd7-4669-9d1d-ae5930a69eae.jpg','mobile':'13800000001','sex':1,'titleId':1,'titleName':'主任医师','username':'张医生'},'dentistId':108081,'id':404,'patient':{'defautDid':0,'id':720,'mobile':'13800000002','remark':'','userSex':'2','wxuid':720,'ykuserName':'王芳'},'remark':'出差','userId':720},{'appoLen':15,'appobeginTime':'2016-03-15 15:15:00','appoendTime':'2016-03-15 15:30:00','appointContentList':[{'teeth':'25,26','zLContentList':[{'zlCode':'B008','zlName':'戴牙','subZLContent':[{'zlCode':'B007','zlName':'粘桩'}]},{'zlCode':'B007','zlName':'粘桩','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]},{'teeth':'25,26,27','zLContentList':[{'zlCode':'B001','zlName':'补牙'},{'zlCode':'B002','zlName':'根管预备','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]}],'dentist':{'cardUrl':'http://cards.example/doctor_card/8/0/108099_1449812683.jpg','deptId':1,'deptName':'正畸科','hospId':11010693,'hospName':'北大口腔第一分院','id':108081,'imgUrl':'Upload/e5184a06-bbd7-4669-9d1d-ae5930a69eae.jpg','mobile':'13800000001','sex':1,'titleId':1,'titleName':'主任医师','username':'张医生'},'dentistId':108081,'id':404,'patient':{'defautDid':0,'id':720,'mobile':'13800000002','remark':'','userSex':'2','wxuid':720,'ykuserName':'王芳'},'remark':'出差','userId':720},{'appoLen':15,'appobeginTime':'2016-03-15 16:15:00','appoendTime':'2016-03-15 16:30:00','appointContentList':[{'teeth':'25,26','zLContentList':[{'zlCode':'B008','zlName':'戴牙','subZLContent':[{'zlCode':'B007','zlName':'粘桩'}]},{'zlCode':'B007','zlName':'粘桩','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]},{'teeth':'25,26,27','zLContentList':[{'zlCode':'B001','zlName':'补牙'},{'zlCode':'B002','zlName':'根管预备','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]}],'dentist':{'cardUrl':'http://cards.example/doctor_card/8/0/108099_1449812683.jpg','deptId':1,'deptName':'正畸科','hospId':11010693,'hospName':'北大口腔第一分院','id':108081,'imgUrl':'Upload/e5184a06-bbd7-4669-9d1d-ae5930a69eae.jpg','mobile':'13800000001','sex':1,'titleId':1,'titleName':'主任医师','username':'张医生'},'dentistId':108081,'id':404,'patient':{'defautDid':0,'id':720,'mobile':'13800000002','remark':'','userSex':'2','wxuid':720,'ykuserName':'王芳'},'remark':'出差','userId':720},{'appoLen':15,'appobeginTime':'2016-03-21 15:15:00','appoendTime':'2016-03-21 15:30:00','appointContentList':[{'teeth':'25,26','zLContentList':[{'zlCode':'B008','zlName':'戴牙','subZLContent':[{'zlCode':'B007','zlName':'粘桩'}]},{'zlCode':'B007','zlName':'粘桩','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]},{'teeth':'25,26,27','zLContentList':[{'zlCode':'B001','zlName':'补牙'},{'zlCode':'B002','zlName':'根管预备','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]}],'dentist':{'cardUrl':'http://cards.example/doctor_card/8/0/108099_1449812683.jpg','deptId':1,'deptName':'正畸科','hospId':11010693,'hospName':'北大口腔第一分院','id':108081,'imgUrl':'Upload/e5184a06-bbd7-4669-9d1d-ae5930a69eae.jpg','mobile':'13800000001','sex':1,'titleId':1,'titleName':'主任医师','username':'张医生'},'dentistId':108081,'id':404,'patient':{'defautDid':0,'id':720,'mobile':'13800000002','remark':'','userSex':'2','wxuid':720,'ykuserName':'王芳'},'remark':'出差','userId':720},{'appoLen':15,'appobeginTime':'2016-03-21 09:15:00','appoendTime':'2016-03-21 09:30:00','appointContentList':[{'teeth':'25,26','zLContentList':[{'zlCode':'B008','zlName':'戴牙','subZLContent':[{'zlCode':'B007','zlName':'粘桩'}]},{'zlCode':'B007','zlName':'粘桩','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]},{'teeth':'25,26,27','zLContentList':[{'zlCode':'B001','zlName':'补牙'},{'zlCode':'B002','zlName':'根管预备','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]}],'dentist':{'cardUrl':'http://cards.example/doctor_card/8/0/108099_1449812683.jpg','deptId':1,'deptName':'正畸科','hospId':11010693,'hospName':'北大口腔第一分院','id':108081,'imgUrl':'Upload/e5184a06-bbd7-4669-9d1d-ae5930a69eae.jpg','mobile':'13800000001','sex':1,'titleId':1,'titleName':'主任医师','username':'张医生'},'dentistId':108081,'id':404,'patient':{'defautDid':0,'id':720,'mobile':'13800000002','remark':'','userSex':'2','wxuid':720,'ykuserName':'王芳'},'remark':'出差','userId':720},{'appoLen':15,'appobeginTime':'2016-03-21 10:15:00','appoendTime':'2016-03-21 10:30:00','appointContentList':[{'teeth':'25,26','zLContentList':[{'zlCode':'B008','zlName':'戴牙','subZLContent':[{'zlCode':'B007','zlName':'粘桩'}]},{'zlCode':'B007','zlName':'粘桩','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]},{'teeth':'25,26,27','zLContentList':[{'zlCode':'B001','zlName':'补牙'},{'zlCode':'B002','zlName':'根管预备','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]}],'dentist':{'cardUrl':'http://cards.example/doctor_card/8/0/108099_1449812683.jpg','deptId':1,'deptName':'正畸科','hospId':11010693,'hospName':'北大口腔第一分院','id':108081,'imgUrl':'Upload/e5184a06-bbd7-4669-9d1d-ae5930a69eae.jpg','mobile':'13800000001','sex':1,'titleId':1,'titleName':'主任医师','username':'张医生'},'dentistId':108081,'id':404,'patient':{'defautDid':0,'id':720,'mobile':'13800000002','remark':'','userSex':'2','wxuid':720,'ykuserName':'王芳'},'remark':'出差','userId':720},{'appoLen':15,'appobeginTime':'2016-03-21 11:15:00','appoendTime':'2016-03-21 11:30:00','appointContentList':[{'teeth':'25,26','zLContentList':[{'zlCode':'B008','zlName':'戴牙','subZLContent':[{'zlCode':'B007','zlName':'粘桩'}]},{'zlCode':'B007','zlName':'粘桩','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]},{'teeth':'25,26,27','zLContentList':[{'zlCode':'B001','zlName':'补牙'},{'zlCode':'B002','zlName':'根管预备','subZLContent':[{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'},{'zlCode':'B007','zlName':'粘桩'}]}]}],'dentist':{'cardUrl':'http://cards.example/doctor_card/8/0/108099_1449812683.jpg','deptId':1,'deptName':'正畸科','hospId':11010693,'hospName':'北大口腔第一分院','id':108081,'imgUrl':'Upload/e5184a06-bbd7-4669-9d1d-ae5930a69eae.jpg','mobile':'13800000001','sex':1,'titleId':1,'titleName':'主任医师','username':'张医生'},'dentistId':108081,'id':404,'patient':{'defautDid':0,'id':720,'mobile':'13800000002','remark':'','userSex':'2','wxuid':720,'ykuserName':'王芳'},'remark':'出差','userId':720}]";
        // parseArray maps each array element to its own Appoint object and keeps the array order.
        // As a result, index i in the loop below refers to the i-th record in the literal.
        List<Appoint> list = JSON.parseArray(aString, Appoint.class);
        for (int i = 0; i < list.size(); i++) {
            // Wrapping y in String.valueOf makes the whole + chain string concatenation from the
            // start. Without it, y + m would be added as integers before any text is joined. For
            // example, y=2016, m=3, i=4 gives "2016" + "3" + "4" = "201634".
            list.get(i).setId(String.valueOf(y) + m + (i > 9 ? ("0" + i) : i));
        }
        return list;
    }

    /**
     * Returns five XraysImg entries that differ only by object identity. Each gets the same image
     * URL, and no other field is set.
     */
    public static List<XraysImg> getTempImgs() {
        ArrayList<XraysImg> xs = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            XraysImg x = new XraysImg();
            // The URL is an absolute http address, so showing these images needs network access at
            // display time.
            x.setImgUrl("http://imgst-dl.meilishuo.net/pic/_o/84/a4/a30be77c4ca62cd87156da202faf_1440_900.jpg");
            xs.add(x);
        }
        return xs;
    }
}
