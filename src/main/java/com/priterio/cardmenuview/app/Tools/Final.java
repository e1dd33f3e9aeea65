/*
 * Holds the base server URLs that request paths such as "bluetooth.do" are appended to.
 */
package com.priterio.cardmenuview.app.Tools;

public class Final {
    public static String httpUrl = "http://service.example/app/memberBusiness/";
    public static String httpUrl02 = "http://192.168.1.100:8080/app/memberBusiness/";
}
