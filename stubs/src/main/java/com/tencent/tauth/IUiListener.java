/*
 * Stand-in for the Tencent QQ SDK's IUiListener.
 */
package com.tencent.tauth;

public interface IUiListener {
}
