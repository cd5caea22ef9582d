/*
 * Holds one verification profile parsed from a JSON object: identity document number, type,
 * validity and photos, real name, emergency contact, education, occupation, transport, address,
 * order-taking district and time, and the review flag with its reason. The constructor copies each
 * of twenty-two keys into a String field of the same name. The public getters and setters read and
 * write those same fields, which are themselves public. Every field is a String, so an instance
 * can be written out with Java serialization as a whole.
 */
package com.valritix.express.my.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only constructor takes a JSONObject, so an instance can only be built from parsed JSON.
 */
public class DeliveryInfoEntity implements Serializable {

	/**是否通过审核 **/
	public  String passVerify;
	/**身份证图片**/
	public  String certificatePhoto;
	/**身份证的背面拍照图片**/
	public String certificatePhotoBack;
	/**身体照图片**/
	public  String certificatePhotoUpperBody;
	/**手持身份证照图片**/
	public  String certificatePhotoHandHold;
	/**身份类型**/
	public  String certificateType;
	/** 有效期 **/
	public  String certificateValidityPeriod;
	/**紧急联系人手机号**/
	public  String contactPersonMobileNo;
	/**教育程度**/
	public  String education;
	/**紧急联系人**/
	public  String emergencyContactPerson;
	/**职业**/
	public  String occupation;
	/**真实姓名**/
	public  String realName;
	/**交通工具**/
	public  String traffic;
	/**修改时间**/
	public  String updatedDate;
	/**现住地址照片**/
	public  String workingPhoto;
	/**驳回原因**/
	public  String reason;
	/** 可接单区域 **/
	public String acceptOrderDistrict;
	/** 地区 **/
	public String region;
	/** 国家 **/
	public String country;
	/** 可接单时间 **/
	public String acceptOrderTime;
	/** 现住地址 **/
	public String address;
	/** 身份证号码 **/
	public String certificateNumber;

	
	
	/**
	 * Each getter returns its field as stored and each setter replaces it without checks. Because
	 * the fields are also public, code may bypass these methods, and both paths change the same
	 * value.
	 */
	public   String getAcceptOrderDistrict() {
		return acceptOrderDistrict;
	}
	public   void setAcceptOrderDistrict(String acceptOrderDistrict) {
		this.acceptOrderDistrict = acceptOrderDistrict;
	}
	public  String getAcceptOrderTime() {
		return acceptOrderTime;
	}
	public  void setAcceptOrderTime(String acceptOrderTime) {
		this.acceptOrderTime = acceptOrderTime;
	}
	public  String getRegion() {
		return region;
	}
	public  void setRegion(String region) {
		this.region = region;
	}
	public  String getCountry() {
		return country;
	}
	public  void setCountry(String country) {
		this.country = country;
	}
	public  String getAddress() {
		return address;
	}
	public  void setAddress(String address) {
		this.address = address;
	}
	public  String getCertificateNumber() {
		return certificateNumber;
	}
	public  void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}
	public  String getCertificatePhoto() {
		return certificatePhoto;
	}
	public  void setCertificatePhoto(String certificatePhoto) {
		this.certificatePhoto = certificatePhoto;
	}
	public  String getCertificatePhotoBack() {
		return certificatePhotoBack;
	}
	public  void setCertificatePhotoBack(String certificatePhotoBack) {
		this.certificatePhotoBack = certificatePhotoBack;
	}
	public  String getCertificatePhotoUpperBody() {
		return certificatePhotoUpperBody;
	}
	public  void setCertificatePhotoUpperBody(String certificatePhotoUpperBody) {
		this.certificatePhotoUpperBody = certificatePhotoUpperBody;
	}
	public  String getCertificatePhotoHandHold() {
		return certificatePhotoHandHold;
	}
	public  void setCertificatePhotoHandHold(String certificatePhotoHandHold) {
		this.certificatePhotoHandHold = certificatePhotoHandHold;
	}
	public  String getCertificateType() {
		return certificateType;
	}
	public  void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}
	public  String getCertificateValidityPeriod() {
		return certificateValidityPeriod;
	}
	public  void setCertificateValidityPeriod(String certificateValidityPeriod) {
		this.certificateValidityPeriod = certificateValidityPeriod;
	}
	public  String getContactPersonMobileNo() {
		return contactPersonMobileNo;
	}
	public  void setContactPersonMobileNo(String contactPersonMobileNo) {
		this.contactPersonMobileNo = contactPersonMobileNo;
	}
	public  String getEducation() {
		return education;
	}
	public  void setEducation(String education) {
		this.education = education;
	}
	public  String getEmergencyContactPerson() {
		return emergencyContactPerson;
	}
	public  void setEmergencyContactPerson(String emergencyContactPerson) {
		this.emergencyContactPerson = emergencyContactPerson;
	}
	public  String getPassVerify() {
		return passVerify;
	}
	public  void setPassVerify(String passVerify) {
		this.passVerify = passVerify;
	}
	public  String getOccupation() {
		return occupation;
	}
	public  void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public  String getRealName() {
		return realName;
	}
	public  void setRealName(String realName) {
		this.realName = realName;
	}
	public  String getTraffic() {
		return traffic;
	}
	public  void setTraffic(String traffic) {
		this.traffic = traffic;
	}
	public  String getUpdatedDate() {
		return updatedDate;
	}
	public  void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
	public  String getWorkingPhoto() {
		return workingPhoto;
	}
	public  void setWorkingPhoto(String workingPhoto) {
		this.workingPhoto = workingPhoto;
	}
	public  String getReason() {
		return reason;
	}
	public  void setReason(String reason) {
		this.reason = reason;
	}
	

	/**
	 * Uses getString for every key, so each of the twenty-two keys must be present; otherwise a
	 * JSONException is thrown and no object is made. A key present with a JSON null value is read
	 * as the text "null", not as a Java null, so checking a field against null will not detect it.
	 */
	public DeliveryInfoEntity(JSONObject jsonObject) throws JSONException {
		acceptOrderDistrict = jsonObject.getString("acceptOrderDistrict");
		acceptOrderTime = jsonObject.getString("acceptOrderTime");
		region = jsonObject.getString("region");
		country = jsonObject.getString("country");
		address = jsonObject.getString("address");
		certificateNumber = jsonObject.getString("certificateNumber");
		certificatePhoto = jsonObject.getString("certificatePhoto");
		certificatePhotoBack = jsonObject.getString("certificatePhotoBack");
		certificatePhotoUpperBody = jsonObject.getString("certificatePhotoUpperBody");
		certificatePhotoHandHold = jsonObject.getString("certificatePhotoHandHold");
		certificateType = jsonObject.getString("certificateType");
		certificateValidityPeriod = jsonObject.getString("certificateValidityPeriod");
		contactPersonMobileNo = jsonObject.getString("contactPersonMobileNo");
		education = jsonObject.getString("education");
		emergencyContactPerson = jsonObject.getString("emergencyContactPerson");
		// The review flag is stored as whatever text the response holds, since getString converts
		// non-string values to their text form; a JSON true becomes "true".
		passVerify = jsonObject.getString("passVerify");
		occupation = jsonObject.getString("occupation");
		realName = jsonObject.getString("realName");
		traffic = jsonObject.getString("traffic");
		updatedDate = jsonObject.getString("updatedDate");
		workingPhoto = jsonObject.getString("workingPhoto");
		// Each assignment reads one key independently and their order does not matter. Adding a
		// field therefore means adding its declaration and one getString line here, and the new
		// key must then appear in every response or parsing fails.
		reason = jsonObject.getString("reason");
	}

}
