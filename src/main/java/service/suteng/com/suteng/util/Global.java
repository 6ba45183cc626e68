package service.suteng.com.suteng.util;

import org.json.JSONArray;

import service.suteng.com.suteng.util.model.InvitedModel;
import service.suteng.com.suteng.util.model.LoginModel;
import service.suteng.com.suteng.util.model.ProductModel;
import service.suteng.com.suteng.util.model.ProductModels;

/**
 * State shared by the screens for the running session, and a few fixed settings.
 */
public class Global {
    // Analytics SDK application key (placeholder).
    public static final String YM_APP_KEY = "000000000000000000000000";
    // Toast text shown when a request cannot reach the server.
    public static String error = "网络连接失败，请检查网络";
    // Page size of the paged lists (questions, work orders).
    public static int pageSize = 10;
    // Type written into the team QR code.
    public static String type = "team";

    // Set by a successful login; UserId goes into every packet.
    public static LoginModel loginModel = null;

    // The team the user is working in.
    public static String CurrentTeamId = null;
    public static String CurrentTeamName = null;
    // The invitation picked in the invitation list.
    public static InvitedModel CurrentInvitedTeamModel = null;

    // Product picking for a service request.
    public static int CurrentProductCategoryId = -1;
    public static ProductModels CurrentProducts = null;
    public static ProductModel CurrentProduct = null;
    // Which screen opened the product list: "request_add" or "request_modify".
    public static String ProductEntry = "";
    // The problem tags chosen for the request.
    public static JSONArray KeyWords = null;
}
