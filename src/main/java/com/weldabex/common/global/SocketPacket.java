/*
 * Holds one queued socket request (its id, command code and parameters) and checks whether it has
 * waited too long, reading the id as its creation time in milliseconds.
 */
package com.weldabex.common.global;

import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

public class SocketPacket implements Serializable {

	private static final long serialVersionUID = -6466696609914736531L;

	public String packetId = null;
	public int cmd = -1;
	/**
	 * packet中的参数
	 */
	public HashMap<String, Object> params = null;

	/**
	 * 是否超时
	 * 
	 * @param timeout
	 *            参数为超时时长
	 * @return
	 */
	public boolean isTimedOut(long timeout) {
		boolean result = false;
		if (StringUtils.isNotBlank(packetId)) {
			long cuTime = System.currentTimeMillis();
			long conTime = NumberUtil.parseLong(packetId);
			// An id that parses to 0 never times out; for example, an id 61,000 ms old with a
			// timeout of 60,000 gives true.
			if (conTime != 0 && (cuTime - conTime > timeout)) {
				result = true;
			}
		}
		return result;
	}
}
