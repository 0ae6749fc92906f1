package kd.bos.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.threads.ThreadPools;
import kd.imc.sim.servicehelper.ServiceFactory;

/**
 * 宿主平台替身：启动入口。读取数据文件，再从标准输入逐行执行调用：
 * ServiceName method [JSON 参数数组]，每个结果输出一行 JSON。
 */
public class ServiceDispatcher {
    public static void main(String[] args) throws Exception {
        MemoryStore.loadFile(args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                System.out.println(call(line.trim()));
                System.out.flush();
            }
        }
        ThreadPools.awaitAll();
    }

    /**
     * Picks the last public method with the given name and argument count, converts each JSON
     * argument to its parameter type, and returns a String result unchanged while serializing
     * anything else. Every failure comes back as one line of error text instead of being thrown.
     */
    public static String call(String line) {
        String[] parts = line.split("\\s+", 3);
        try {
            JSONArray args = parts.length > 2 ? JSON.parseArray(parts[2]) : new JSONArray();
            Object service = ServiceFactory.getService(parts[0]);
            Method method = null;
            for (Method m : service.getClass().getMethods()) {
                if (m.getName().equals(parts.length > 1 ? parts[1] : "") && m.getParameterCount() == args.size()) {
                    method = m;
                }
            }
            if (method == null) {
                throw new NoSuchMethodException(line);
            }
            Type[] types = method.getGenericParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = convert(args.get(i), types[i]);
            }
            Object result = method.invoke(service, values);
            return result instanceof String ? (String) result : SerializationUtils.toJsonString(result);
        } catch (InvocationTargetException e) {
            return "error: " + String.valueOf(e.getCause()).replaceAll("\\s*[\\r\\n]+\\s*", " ");
        } catch (Exception e) {
            return "error: " + String.valueOf(e).replaceAll("\\s*[\\r\\n]+\\s*", " ");
        }
    }

    private static Object convert(Object arg, Type type) {
        if (type == DynamicObject.class) {
            // Any DynamicObject argument is built as a sim_original_bill, whatever the method
            // expects.
            return MemoryStore.toDynamicObject("sim_original_bill", (JSONObject) arg);
        }
        if (type instanceof ParameterizedType
                && ((ParameterizedType) type).getActualTypeArguments()[0] == DynamicObject.class) {
            List<DynamicObject> list = new ArrayList<>();
            ((JSONArray) arg).forEach(o -> list.add(MemoryStore.toDynamicObject("sim_original_bill", (JSONObject) o)));
            return list;
        }
        if (type == String.class && arg != null && !(arg instanceof String)) {
            return JSON.toJSONString(arg);
        }
        if (type == JSONArray.class || type == Object.class) {
            return arg;
        }
        return JSON.parseObject(JSON.toJSONString(arg), type);
    }
}
