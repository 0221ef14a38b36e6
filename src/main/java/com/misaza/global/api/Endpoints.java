/*
 * Maps each named API call to a relative path on a single Server entry, and builds its full URL by
 * joining that server's address string with the path. A separate static baseUrl is held for other
 * code to set and read; getUrl does not consult it.
 */
package com.misaza.global.api;

public class Endpoints {
    private static String baseUrl;


    public static String getBaseUrl(){
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl){
        Endpoints.baseUrl = baseUrl;
    }

    public enum Endpoint {
        COUNT(Server.SERVER, "v1/sys/count.lg"),
        INIT(Server.SERVER, "v1/sys/init.lg"),
        TOURIST_LOGIN(Server.SERVER, "v1/login/qklgn.lg"),
        THIRD_LOGIN(Server.SERVER, "v1/login/lgn.lg"),
        UN_NAME_LOGIN(Server.SERVER, "v1/login/unameLgn.lg"),
        TOURIST_BIND(Server.SERVER, "v1/user/bindGuest.lg"),
        THIRD_BIND(Server.SERVER, "v1/user/bind.lg"),
        QUERY_BIND(Server.SERVER, "v1/user/bindstatus.lg"),
        SET_PWD(Server.SERVER, "v1/user/setPwd.lg"),
        DEVICE_REGISTER(Server.SERVER, "v1/sys/device.lg"),
        PAY_ORDER(Server.SERVER, "v1/pay/gp/placeOrder.lg"),
        NOTIFY_ORDER(Server.SERVER, "v1/pay/gp/notifyOrder.lg"),
        USER_INFO(Server.SERVER, "v1/pay/gp/userInfo.lg"),
        CHECK_REG(Server.SERVER, "v1/login/checkreg.lg"),
        UPDATE_AGREEMENT(Server.SERVER, "v1/sys/confirmAgreement.lg"),
        PAY_TYPE_LIST(Server.SERVER, "v1/paytype/payTypeList.lg"),
        PAY_ORDER_MYCARD(Server.SERVER, "v1/pay/mycard/placeOrder.lg"),
        __NULL(null, null),;

        private Server server;
        private String path;

        Endpoint(Server server, String path) {
            this.server = server;
            this.path = path;
        }

        /**
         * The address and path are joined with no separator, so any slash between them has to come
         * from the address; __NULL has no server and returns its null path.
         */
        public String getUrl() {
            if (server != null)
                return server.getAddress() + path;
            else
                return path;
        }
    }

    /**
     * SERVER is the only entry, and every endpoint except __NULL uses it.
     */
    private enum Server {
        SERVER(new ServerAddress()),
        ;

        private Object address;

        Server(Object address) {
            this.address = address;
        }

        // the address object's toString() yields the base URL
        public String getAddress() {
            return address.toString();
        }
    }
}
