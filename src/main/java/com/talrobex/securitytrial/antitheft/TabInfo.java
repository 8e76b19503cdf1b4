package com.talrobex.securitytrial.antitheft;

import android.os.Bundle;

/**
 * One pager tab's tag and fragment class. Arguments are always null, so fragments are built
 * without extras.
 */
final class TabInfo {

    final Class  contentClass;
    final Bundle arguments;
    private final String tag;

    TabInfo(String tag, Class contentClass) {
    	this.tag = tag;
        this.contentClass = contentClass;
        this.arguments = null;
    }
    
}
