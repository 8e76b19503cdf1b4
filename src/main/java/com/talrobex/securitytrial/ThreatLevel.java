/*
 * The levels a scan's threat status can take; their ordinals follow the declaration order.
 */
package com.talrobex.securitytrial;

public enum ThreatLevel {
    OK, MALWARE, WARNING
}
