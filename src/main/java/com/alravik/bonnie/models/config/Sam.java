/*
 * Holds settings for the samdroid library and turns them into a SamConfigOptions. isValid requires
 * an environment, a property host name, a publication code and a unit number. getSAMConfigOptions
 * passes these through without checking them, together with a namespace resolved for the device.
 */
package com.alravik.bonnie.models.config;

import android.content.Context;
import android.text.TextUtils;

import com.alravik.bonnie.utils.DeviceUtils;
import com.alravik.samdroid.SamConfigOptions;
import com.alravik.samdroid.models.Environment;

import java.util.HashMap;

public class Sam {
        
        private boolean active;

        private String propertyHostName;

        private String unitNumber;

        private String publicationCode;

        private String marketId;

        private Environment environment;

        private HashMap<String, String> namespace = new HashMap<>();

        /**
         * An empty string fails the same as null, since TextUtils.isEmpty treats both as empty.
         */
        public boolean isValid() {
                return 
                                environment != null &&
                                !TextUtils.isEmpty(propertyHostName) &&
                                !TextUtils.isEmpty(publicationCode) &&
                                !TextUtils.isEmpty(unitNumber);
        }

        public SamConfigOptions getSAMConfigOptions(Context context) {
                SamConfigOptions options = SamConfigOptions.create();
                options.setEnvironment(environment);
                options.setPropertyHostName(propertyHostName);
                options.setPublicationCode(publicationCode);
                options.setUnitNumber(unitNumber);
                // The raw namespace map is not passed as is; DeviceUtils first resolves it with
                // the context.
                options.setNamespace(DeviceUtils.resolveNamespace(namespace, context));

                return options;
        }        
}
