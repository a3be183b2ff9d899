/*
 * Makes toString serialize any model to a JSON string with fastjson.
 */
package core.model;

import com.alibaba.fastjson.JSON;

public class CoreModel {
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
