package com.solvozo.applicationframework.application.form.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A mapper class that maps between Double values in the view and BigDecimal values in the model.
 */
public final class BigDecimalToDoubleMapper implements IMapper<BigDecimal, Double>, Serializable {
	/** @see IMapper#mapToModel(Object) */
	@Override
	public BigDecimal mapToModel(Double fromForm) {
		// toString keeps the double's short decimal form, so 0.1 maps to 0.1, not its binary
		// expansion. NaN or infinity make the BigDecimal constructor throw.
		return fromForm == null ? null : new BigDecimal(fromForm.toString());
	}

	/** @see IMapper#mapToForm(Object) */
	@Override
	public Double mapToForm(BigDecimal fromModel) {
		// Large or precise values may be rounded or become infinite. Null maps to null both ways.
		return fromModel == null ? null : Double.valueOf(fromModel.doubleValue());
	}
}
