/*
 * Minimal serializable user, nested in Topic and Reply records.
 */
package com.lanrilix.android.model;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = -6311192962545866447L;
	public String id;
	public String nickName;
}
