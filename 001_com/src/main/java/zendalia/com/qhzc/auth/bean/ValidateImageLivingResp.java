package zendalia.com.qhzc.auth.bean;

/**
 * The server's answer to validateImageLiving: a passed check carries no fields the app reads; a
 * failed one comes back as an error code and message.
 */
public class ValidateImageLivingResp {
}
