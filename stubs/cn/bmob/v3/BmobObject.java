// Stand-in for the cloud data store SDK's base object, which no registry serves: save() keeps the
// object in an in-process table under a new objectId instead of sending it to the cloud.
package cn.bmob.v3;

import cn.bmob.v3.listener.SaveListener;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BmobObject implements Serializable {

    private static final Map<String, BmobObject> TABLE = new ConcurrentHashMap<>();

    private String objectId;

    public void save(SaveListener<String> listener) {
        objectId = UUID.randomUUID().toString();
        TABLE.put(objectId, this);
        listener.done(objectId, null);
    }
}
