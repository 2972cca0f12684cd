/*
 * Stand-in for Baidu's risk-OCR service (the host OcrClient2 posts card pictures to), which cannot
 * be had here. The card in the posted picture (front_image, back_image or image, Base64) is looked
 * up in ocrstub/cards.json (stubs.ocr.CardStore) and answered in the service's JSON form
 * {retCode, retMsg, result} that OcrClient2 hands to the app's IdcardResult and DrivercardResult.
 * An unknown picture, or a card of another kind than the path reads, answers retCode 216633.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

import stubs.ocr.CardStore;

final class RiskOcr {

    private RiskOcr() {
    }

    /** The answer for path (after risk/api/ocr/, e.g. idcard/detection) to the posted form. */
    static String answer(String path, JsonObject form) {
        String image = form.has("front_image") ? "front_image" : form.has("back_image") ? "back_image" : "image";
        String side = path.startsWith("idcard/") ? ("front_image".equals(image) ? "front" : "back")
                : path.startsWith("drivecard/") ? "driver" : null;
        Map<String, String> card = form.has(image)
                ? CardStore.recognize(Base64.getMimeDecoder().decode(form.get(image).getAsString())) : null;
        JsonObject answer = new JsonObject();
        if (card == null || side == null || !side.equals(card.get("side"))) {
            answer.addProperty("retCode", 216633);
            answer.addProperty("retMsg", "未识别到证件，请重新拍照");
            return answer.toString();
        }
        JsonObject fields = new JsonObject();
        JsonObject result = new JsonObject();
        if ("front".equals(side)) {
            fields.addProperty("name", card.get("name"));
            fields.addProperty("id_card", card.get("cardNum"));
            fields.addProperty("address", card.get("address"));
            fields.addProperty("birth", card.get("birth"));
            fields.addProperty("sex", card.get("sex"));
            fields.addProperty("nation", card.get("nation"));
            result.add("frontInfo", fields);
        } else if ("back".equals(side)) {
            String[] valid = String.valueOf(card.get("validDate")).split("-");
            fields.addProperty("signdate", valid[0]);
            fields.addProperty("expdate", valid.length > 1 ? valid[1] : null);
            fields.addProperty("sign_org", card.get("office"));
            result.add("backInfo", fields);
        } else {
            result.addProperty("license_no", card.get("licenseNo"));
            result.addProperty("name", card.get("name"));
            result.addProperty("sex", card.get("sex"));
            result.addProperty("nationality", card.get("nationality"));
            result.addProperty("address", card.get("address"));
            result.addProperty("birthday", compact(card.get("birth")));
            result.addProperty("first_issue_date", compact(card.get("fetchDate")));
            result.addProperty("class", card.get("driveClass"));
            result.addProperty("effective_start_date", compact(card.get("validDateFrom")));
            result.addProperty("valid_period", compact(card.get("validDateTo")));
        }
        answer.addProperty("retCode", 0);
        answer.addProperty("retMsg", "success");
        answer.add("result", result);
        return answer.toString();
    }

    private static String compact(String date) {
        return date == null ? null : date.replace("-", "");
    }
}
