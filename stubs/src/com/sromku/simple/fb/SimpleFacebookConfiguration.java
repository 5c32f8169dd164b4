// Stand-in for simple-facebook 2.x: the app's Facebook settings. The stand-in signs in from
// stubs/signin.properties, so the app id, namespace, permissions and audience are not used.
package com.sromku.simple.fb;

import com.facebook.SessionDefaultAudience;

public class SimpleFacebookConfiguration {

	private SimpleFacebookConfiguration() {
	}

	public static class Builder {
		public Builder setAppId(String appId) {
			return this;
		}

		public Builder setNamespace(String namespace) {
			return this;
		}

		public Builder setPermissions(Permission[] permissions) {
			return this;
		}

		public Builder setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public Builder setAskForAllPermissionsAtOnce(boolean allAtOnce) {
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration();
		}
	}
}
