/*
 * Checks an email string in stages and throws a WRONG_EMAIL ValidationException at the first
 * failed check: null and length, then forbidden dot sequences, then the parts around the first @
 * and the last dot of the domain.
 */
package net.quamefen.snake.common.validation;

import net.quamefen.snake.common.util.StringUtils;

public class EmailValidator implements BaseValidator<String> {

    /**
     * Length is counted in UTF-16 chars, so 100 passes and 101 fails.
     */
    private final int MAX_EMAIL_LENGTH = 100;

    @Override
    public void validate(String email) throws ValidationException {

        if (email == null || email.length() > MAX_EMAIL_LENGTH) {
            throw ValidationException.Cause.WRONG_EMAIL.die();
        }

        // Run on the whole string, so a bad dot sequence on either side of @ is caught.
        if (email.contains("..") || email.contains(".@")
                || email.contains("@.") || email.contains("._.")) {
            throw ValidationException.Cause.WRONG_EMAIL.die();
        }

        int atIndex = email.indexOf("@");
        if (atIndex < 0) {
            throw ValidationException.Cause.WRONG_EMAIL.die();
        }

        if (StringUtils.isEmpty(email.substring(0, atIndex))) {
            throw ValidationException.Cause.WRONG_EMAIL.die();
        }

        String domain = email.substring(atIndex + 1);
        if (StringUtils.isEmpty(domain)) {
            throw ValidationException.Cause.WRONG_EMAIL.die();
        }

        int dotIndex = domain.lastIndexOf(".");
        if (dotIndex < 0) {
            throw ValidationException.Cause.WRONG_EMAIL.die();
        }

        String domainName = domain.substring(0, dotIndex);
        if (StringUtils.isEmpty(domainName) || !domainName.matches("[a-zA-Z0-9._-]+")) {
            throw ValidationException.Cause.WRONG_EMAIL.die();
        }

        String topLevelDomain = domain.substring(dotIndex + 1);
        if (StringUtils.isEmpty(topLevelDomain) || !topLevelDomain.matches("[a-zA-Z]{2,9}")) {
            throw ValidationException.Cause.WRONG_EMAIL.die();
        }
    }

}
