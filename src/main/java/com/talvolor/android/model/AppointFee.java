/*
 * Value holder for a zlname and zlfee string pair whose equals and hashCode both depend on these
 * two strings, so two fees with the same name and amount count as one in hash-based collections.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

public class AppointFee extends BaseModel {

	private String zlname;
	private String zlfee;

	public String getZlname() {
		return zlname;
	}

	public void setZlname(String zlname) {
		this.zlname = zlname;
	}

	public String getZlfee() {
		return zlfee;
	}

	public void setZlfee(String zlfee) {
		this.zlfee = zlfee;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field contributes 0, so two instances whose fields are both null hash alike,
		// which matches equals treating null as equal to null.
		result = prime * result + ((zlfee == null) ? 0 : zlfee.hashCode());
		result = prime * result + ((zlname == null) ? 0 : zlname.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means a subclass instance never equals an AppointFee, even when
		// its fields are identical.
		if (getClass() != obj.getClass())
			return false;
		AppointFee other = (AppointFee) obj;
		if (zlfee == null) {
			if (other.zlfee != null)
				return false;
		} else if (!zlfee.equals(other.zlfee))
			return false;
		if (zlname == null) {
			if (other.zlname != null)
				return false;
		} else if (!zlname.equals(other.zlname))
			return false;
		return true;
	}
	
	
}
