// Stand-in for the vendor SDK's hash algorithm names.
package com.bd.android.shared;

public enum HashAlgorithm {
    MD5
}
