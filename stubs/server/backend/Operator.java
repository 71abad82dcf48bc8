/*
 * Part of the replacement backend server (see Backend): the operator's console. The app has no
 * payment call and no review screen, so the operator marks orders paid and reviews galleries:
 *   orders | pay ORDER_ID | application USER_ID | approve USER_ID | reject USER_ID | codes | reminders
 *   | advance MINUTES | quit
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

class Operator {

    private final Backend backend;

    Operator(Backend backend) {
        this.backend = backend;
    }

    void run(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().equals("quit")) break;
            try {
                System.out.println(command(line.trim()));
            } catch (Backend.ApiError | RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
        backend.stop();
    }

    String command(String line) throws Backend.ApiError {
        String[] words = line.split("\\s+");
        synchronized (backend) {
            switch (words[0]) {
                case "orders": {
                    StringBuilder list = new StringBuilder("id state(0 wait pay, 1 wait shipping, 2 wait receiving, 3 done, 4 closed) art buyer sum");
                    for (JSONObject order : backend.orders.values()) {
                        JSONObject art = backend.arts.get(order.getLong("artId"));
                        list.append('\n').append(order.get("id")).append(' ').append(order.get("state")).append(' ')
                                .append(art == null ? "-" : art.getString("name")).append(' ')
                                .append(backend.users.get(order.getLong("buyerId")).getString("phone")).append(' ').append(order.get("sumCost"));
                    }
                    return list.toString();
                }
                case "pay":
                    backend.pay(Long.parseLong(words[1]));
                    return "order " + words[1] + " paid";
                case "application":
                    return backend.application(Long.parseLong(words[1]));
                case "approve":
                case "reject":
                    backend.review(Long.parseLong(words[1]), words[0].equals("approve"));
                    return "user " + words[1] + " " + words[0] + "d";
                case "codes":
                    return backend.codes.toString();
                case "reminders":
                    return String.join("\n", backend.reminders);
                case "advance":
                    backend.advance(Long.parseLong(words[1]) * 60 * 1000L);
                    return "clock moved on " + words[1] + " minutes";
                default:
                    return "commands: orders, pay ORDER_ID, application USER_ID, approve USER_ID, reject USER_ID, codes, reminders, advance MINUTES, quit";
            }
        }
    }
}
