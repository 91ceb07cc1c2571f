// Stand-in for the cloud data store SDK's error type (the SDK is not served).
package cn.bmob.v3.exception;

public class BmobException extends Exception {
}
