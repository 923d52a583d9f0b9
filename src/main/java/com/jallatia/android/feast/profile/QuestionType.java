/*
 * Kinds of answer a question id can map to, with NotFound for unknown ids.
 */
package com.jallatia.android.feast.profile;

public enum QuestionType {
    QuestionTypeNotFound,
    QuestionTypeProfile,
    QuestionTypeMeatPreference,
    QuestionTypeAllergies,
    QuestionTypeSeasonalityLocation,
    QuestionTypeDeliveryLocation,
    QuestionTypeGenericLocation,
}
