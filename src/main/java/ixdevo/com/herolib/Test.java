/*
 * Builds an order JSON from fixed string fields and parses it into OrderInfo with fastjson, the
 * same way startPay handles the JSON it gets from Unity. It then prints the re-serialized object
 * and its goodsId to check the field mapping.
 */
package ixdevo.com.herolib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.misaza.global.OrderInfo;

public class Test {
    public static void main(String[] args){
       JSONObject json = new JSONObject();

       json.put("goodsId","170");
       json.put("customMsg","100|0980");
       json.put("cpOrder","421321313131313");
       json.put("roleId","11");
       json.put("serverId","4");
       json.put("roleName","test_go");
       json.put("serverName","tw");

       OrderInfo order = JSON.parseObject(json.toJSONString(),OrderInfo.class);

       System.out.println(JSON.toJSON(order));

       System.out.println(order.getGoodsId());
    }
}
