/*
 * Serializable holder for one creator string, stored and returned as given and null until set.
 */
package kd.imc.sim.mservice.vo;

import java.io.Serializable;

/**
 * 系统信息
 */
public class FiSystemInfoVo implements Serializable {

	private static final long serialVersionUID = -8302193421795284035L;

	/**
	 * 创建人
	 */
	private String creator;

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
}
