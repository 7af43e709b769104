// Plain stand-in for the QQ Open SDK (com.tencent.tauth / com.tencent.connect), written from the app's callers.
package com.tencent.tauth;

public class UiError {
}
