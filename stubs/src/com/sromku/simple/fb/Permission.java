// Stand-in for simple-facebook 2.x: the Facebook permissions an app asks for.
package com.sromku.simple.fb;

public enum Permission {
	USER_FRIENDS, READ_STREAM, PUBLISH_ACTION;

	public enum Type {
		READ, PUBLISH
	}
}
