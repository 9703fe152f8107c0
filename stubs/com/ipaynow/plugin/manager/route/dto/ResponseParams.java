// Stand-in for the IPayNow plugin's payment answer (not served here).
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String respMsg;
}
